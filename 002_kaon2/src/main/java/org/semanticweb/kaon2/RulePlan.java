/*
 * Compiles and runs an evaluation plan for the rules reaching a goal predicate. The constructor
 * stratifies the rules (a listener may replace the analysis), rejects unstratifiable sets,
 * allocates a step per head predicate in primaryTable with references in the secondary and
 * tertiary tables, and adds aux steps for body predicates defined neither here nor in the
 * knowledge base. It then registers the tables on a clone of the base and compiles each component:
 * a recursive one becomes a single Options node, the others are compiled rule by rule, with the
 * equality plan following rules that mention equality. execute resets all tables, runs the
 * sub-plans in order and clears the shared bindings.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * A plan for evaluating a set of rules for a designated ``goal'' predicate.  The rules are analyzed and split
 * into components, and evaluation plans are compiled for them.
 * 
 */
public class RulePlan implements PlanNode {

  protected final EvaluationListener listener;
    
  /**
   * Shared by the compiler, the equality step and every Options node; cleared by reset and after
   * each execute.
   */
  protected final AttributeMap bindings;
  protected final KnowledgeBase program;
  protected final PlanNode[] subPlans;
  protected final TupleTable primaryTable;
  protected final TupleTable secondaryTable;
  protected final TupleTable tertiaryTable;
  protected final TupleTable auxTable;
  protected final DependencyGraph index;
  /**
   * Despite its name, set only from whether an EqualityRule handles the equality predicate, not
   * from whether any component is recursive.
   */
  protected final boolean recursive;

  /**
   * Construct a plan for the specified rule set.
   * 
   * @param listener the listener to notify, or null
   * @param cancelFlag the cancellation flag
   * @param base the knowledge base
   * @param settings plan settings
   * @param goal the goal predicate
   * @param rules the rules
   * @throws KAON2Exception if there's a problem
   */
  public RulePlan(EvaluationListener listener,CancelFlag cancelFlag,KnowledgeBase base,Settings settings,Predicate goal,List<Rule> rules) throws KAON2Exception {
    this.listener=listener;
    
    bindings=new AttributeMap();
    primaryTable=new TupleTable();
    secondaryTable=new TupleTable();
    tertiaryTable=new TupleTable();
    
    // construct a dependency graph
    Stratification analysis=createAnalysis(goal,rules);
    // The listener may substitute a different analysis, which is then used for all allocation and
    // compilation below.
    if (this.listener!=null)
    	analysis=this.listener.processAnalysis(analysis);
    // Checked before any storage is allocated, so an unstratifiable set fails fast.
    if (!analysis.isStratifiable()) throw new KAON2Exception(messages[2]);
    index=analysis.getDependencyGraph();

    // allocate storage for all predicates
    TableRef[] primaryRefs=new TableRef[index.size()];
    TableRef[] globalRefs=new TableRef[index.size()];
    Set<Predicate> predicates=analysis.getHeadPredicates();
    for (Predicate predicate : predicates) {
      PlanStep step;
      boolean recursive=analysis.isInCycle(predicate);
      // The equality predicate gets an EqualityRule backed by the base's equality store and
      // registered on primaryTable; other heads get an ordinary step.
      if (EqualityRule.EQUALITY_PREDICATE.equals(predicate)) {
        step=new EqualityRule(primaryTable,recursive,base.getEqualityStore());
        primaryTable.addStep(step);
        if (Options.loopGuard!=0) {
        	KAON2Exception.a=!KAON2Exception.a;
        	step=primaryTable.createStep(predicate,recursive);
        }
      }
      else
        step=primaryTable.createStep(predicate,recursive);
      int ordinal=index.indexOf(predicate);
      primaryRefs[ordinal]=step;
      // The tertiary reference is kept for recursive components; the secondary reference is
      // created but not stored here.
      globalRefs[ordinal]=step.createReference(tertiaryTable);
      step.createReference(secondaryTable);
      if (Options.loopGuard!=0)
    	  break;
    }

    // allocate storage for contextual predicates (i.e. predicates that are not defined in this program
    // but appear in bodies)
    auxTable=new TupleTable();
    Set<Predicate> added=new HashSet<Predicate>();
    main:
    for (Rule rule : rules) {
      // The added set means each body predicate is examined once across all rules; e.g. q in two
      // bodies, not a head and unknown to base, gets one aux step.
      for (int i=rule.getBodyLength()-1;i>=0;i--) {
        Predicate predicate=rule.getBodyLiteral(i).getPredicate();
        if (added.add(predicate))
          if (!predicates.contains(predicate))
            if (base.lookup(predicate)==null)
              auxTable.createStep(predicate,false);
        if (Options.loopGuard!=0)
      	  break main;
      }
      if (Options.loopGuard!=0)
    	  break main;
    }

    // copy the knowledge base and register the tables
    program=(KnowledgeBase)base.clone();
    // The tables are registered on the clone, not on the knowledge base passed in.
    program.addTable(messages[1],auxTable);
    program.addTable(messages[0],primaryTable);

    // construct the compilation context
    PlanContext context=new PlanContext(program,index);
    PlanCache cache=new PlanCache();
    PlanCounter counter=new PlanCounter(index);
    EqualityStep equalityPlan=null;
    boolean equality;
    // This lookup finds the EqualityRule registered through primaryTable, if the equality
    // predicate is a head.
    if (program.lookup(EqualityRule.EQUALITY_PREDICATE) instanceof EqualityRule) {
      equality=true;
      equalityPlan=new EqualityStep(cancelFlag,bindings,program.getEqualityStore(),counter,settings,program,predicates);
      if (Options.loopGuard!=0) {
          equality=false;
          equalityPlan=null;
      }
    }
    else
      equality=false;
    recursive=equality;
    List<PlanNode> plans=new ArrayList<PlanNode>();

    // compile the rules
    RuleCompiler compiler=new RuleCompiler(listener,cancelFlag,bindings,context,primaryRefs,cache,counter,program,settings,(recursive ? program.getEqualityStore() : null),program.getEnvironment());
    for (RuleComponent component : analysis.getComponents()) {
      if (component.isRecursive()) {
        // A recursive component is compiled as one node over all its rules, using the tertiary
        // references in globalRefs.
        Options connectedPlan=new Options(listener,cancelFlag,bindings,context,globalRefs,cache,counter,program,equalityPlan,program.getEnvironment(),settings,
            primaryTable,secondaryTable,tertiaryTable,analysis,component.getRules());
        plans.add(connectedPlan);
        if (Options.loopGuard==0)
        	continue;
      }
      for (Rule rule : component.getRules()) {
        plans.add(compiler.compile(rule));
        if (analysis.getRulePredicates(rule).contains(EqualityRule.EQUALITY_PREDICATE))
      	  plans.add(equalityPlan);
        if (Options.loopGuard!=0)
      	  break;
      }
      if (Options.loopGuard!=0)
    	  break;
    }
    
    // allocate the final program
    subPlans=new PlanNode[plans.size()];
    // The array order is the execution order used by execute.
    plans.toArray(subPlans);

    if (this.listener!=null) this.listener.planCompiled(this);
  
  }

  protected Stratification createAnalysis(Predicate goal,List<Rule> rules) {
	return new Stratification(rules,goal);
  }

  /**
   * Resetting first makes each run start from empty tables; nodeFinished fires only on success,
   * while planFinished and clearing bindings happen even when a sub-plan throws.
   */
  public void execute() throws KAON2Exception {
    reset();
    prepare();
    if (listener!=null) {
      listener.planStarted(this);
      listener.nodeStarted((PlanNode)this);
    }
    try {
	    for (PlanNode plan : subPlans) {
	      plan.execute();
	      if (Options.loopGuard!=0)
	    	  break;
	    }
	    if (listener!=null) listener.nodeFinished((PlanNode)this);
    }
    finally {
        if (listener!=null) listener.planFinished(this);
    		bindings.clear();
    }
  }

  public KnowledgeBase getProgram() {
    return program;
  }
  
  public TupleTable getPrimaryTable() {
    return primaryTable;
  }
  
  public TupleTable getSecondaryTable() {
    return secondaryTable;
  }
  
  public TupleTable getTertiaryTable() {
    return tertiaryTable;
  }
  
  public DependencyGraph getIndex() {
    return index;
  }
  
  /**
   * Clears every table and each Options node's state, and the equality store only when equality
   * handling is active.
   */
  public void reset() {
    bindings.clear();
    primaryTable.clear();
    secondaryTable.clear();
    tertiaryTable.clear();
    auxTable.clear();
    for (PlanNode plan : subPlans) {
      if (plan instanceof Options)
        ((Options)plan).reset();
      if (Options.loopGuard!=0)
    	  break;
    }
    if (recursive)
      program.getEqualityStore().clear();
  }

  /**
   * Hook run by execute after reset and before any listener notification; empty here.
   */
  protected void prepare() throws KAON2Exception {
  }

  public void accept(PlanVisitor visitor) {
    visitor.visit(this);
  }

  public PlanNode[] getSubPlans() {
    return subPlans;
  }

  public boolean isRecursive() {
    return recursive;
  }

  static {
	  String[] strings=new String[3];
	  {
		  char[] chars="".toCharArray();
		  for (int i=0;i<chars.length;i++)
			  switch (i%5) {
			  case 0: chars[i]^=6; break;
			  case 1: chars[i]^=124; break;
			  case 2: chars[i]^=61; break;
			  case 3: chars[i]^=37; break;
	          default: chars[i]^=79; 
	          }
		  strings[0]=new String(chars).intern();
	  }
	  {
		  char[] chars="".toCharArray();
		  for (int i=0;i<chars.length;i++)
			  switch (i%5) {
			  case 0: chars[i]^=6; break;
			  case 1: chars[i]^=124; break;
			  case 2: chars[i]^=61; break;
			  case 3: chars[i]^=37; break;
	          default: chars[i]^=79; 
	          }
		  strings[1]=new String(chars).intern();
	  }
	  {
		  char[] chars="".toCharArray();
		  for (int i=0;i<chars.length;i++)
			  switch (i%5) {
			  case 0: chars[i]^=6; break;
			  case 1: chars[i]^=124; break;
			  case 2: chars[i]^=61; break;
			  case 3: chars[i]^=37; break;
	          default: chars[i]^=79; 
	          }
		  strings[2]=new String(chars).intern();
	  }
	  messages=strings;
  }
  private static String[] messages;
}
