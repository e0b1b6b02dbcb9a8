/*
 * Rewrites the input rules into a new rule list in which equality and inequality are handled by
 * variable substitution plus generated axioms. rewrite() first has usesEquality classify every
 * predicate into the rewritings map and decide whether equality is in play. Each input rule is
 * then rewritten literal by literal, its body equalities are unified away, and head variables
 * missing from the body are bound by the hu predicate. Copy, congruence, inequality and equality
 * rules are appended to the same outputRules list. Constants met while equality is in play are
 * replaced by fresh variables and per-constant unary predicates whose values are stored in
 * auxiliaryStore.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.rules.Constant;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * Rewrites a list of rules so that equality and inequality can be handled by substitution and additional rules.
 */
public class RuleRewriter {
    /**
     * uriPrefix is prepended to predicate URIs by prefixPredicate, and auxPrefix starts the names
     * of the unary predicates whose table rows hold constants; both are set once in the static
     * block.
     */
    protected static final String uriPrefix;;
    protected static final String auxPrefix;

    protected final KnowledgeBase knowledgeBase;
    protected final List<Rule> inputRules;
    protected final List<Rule> outputRules;
    /**
     * Maps each predicate seen in the input (plus hu and equality) to how its literals are
     * rewritten; rewriteLiteral looks predicates up here, so it must be filled by usesEquality
     * first.
     */
    protected final Map<Predicate, Rewriting> rewritings;
    /**
     * Memo from a constant's value to the unary predicate standing for it, so each distinct value
     * gets exactly one predicate and one pair of defining rules.
     */
    protected final Map<Object, Predicate> predicateByObject;
    /**
     * Created lazily by getPredicateFor, so it stays null, and getAuxiliaryStore returns null,
     * unless some constant was replaced while equality was in play.
     */
    protected TupleTable auxiliaryStore;
    /**
     * strings[0] prefixes the fresh variable names in congruence rules; strings[1] prefixes the
     * predicates returned by getPredicateFor.
     */
    private static String[] strings;

    static {
        // Each of the four strings is produced the same way: every character is XORed with one of
        // five key values chosen by its index modulo 5, and the result is interned.
        char[] charData = "".toCharArray();
        for (int i = 0; i < charData.length; ++i)
            charData[i] ^= ((char) i % 5 == 0) ? 0x63 : ((char) i % 5 == 1) ? 0x69 : ((char) i % 5 == 2) ? 0x17 : ((char) i % 5 == 3) ? 0x4c : 0x7c;
        auxPrefix = new String(charData).intern();

        charData = "".toCharArray();
        for (int i = 0; i < charData.length; ++i)
            charData[i] ^= ((char) i % 5 == 0) ? 0x63 : ((char) i % 5 == 1) ? 0x69 : ((char) i % 5 == 2) ? 0x17 : ((char) i % 5 == 3) ? 0x4c : 0x7c;
        uriPrefix = new String(charData).intern();

        charData = "".toCharArray();
        for (int i = 0; i < charData.length; ++i)
            charData[i] ^= ((char) i % 5 == 0) ? 0x63 : ((char) i % 5 == 1) ? 0x69 : ((char) i % 5 == 2) ? 0x17 : ((char) i % 5 == 3) ? 0x4c : 0x7c;
        strings = new String[] {
            new String(charData).intern(),
            null
        };
        charData = "".toCharArray();
        for (int i = 0; i < charData.length; ++i)
            charData[i] ^= ((char) i % 5 == 0) ? 0x63 : ((char) i % 5 == 1) ? 0x69 : ((char) i % 5 == 2) ? 0x17 : ((char) i % 5 == 3) ? 0x4c : 0x7c;
        strings[1] = new String(charData).intern();
    }

    /**
     * Runs the full rewriting at construction time, so getOutputRules is complete as soon as this
     * returns.
     */
    public RuleRewriter(KnowledgeBase knowledgeBase,List<Rule> inputRules) throws KAON2Exception {
        this(knowledgeBase,inputRules,false);
        rewrite();
    }

    /**
     * Only sets up empty state and never calls rewrite(), so a caller using this constructor must
     * invoke rewrite() itself before reading results.
     */
    protected RuleRewriter(KnowledgeBase knowledgeBase,List<Rule> inputRules,boolean onDemand) {
        this.knowledgeBase=knowledgeBase;
        this.inputRules=inputRules;

        // Initialise internal data structures
        outputRules=new ArrayList<Rule>();
        rewritings=new HashMap<Predicate,Rewriting>();
        predicateByObject=new HashMap<Object,Predicate>();
    }

    protected void rewrite() throws KAON2Exception {
        // usesEquality must run first because it fills rewritings, which rewriteAll and
        // generateRewritingRules both read.
        boolean useEquality=usesEquality();
        rewriteAll(useEquality);
        generateRewritingRules(useEquality);

        // Symmetry and transitivity rules are only needed once equality can be derived.
        if (useEquality)
            addEqualityRules();
    }


    public TupleTable getAuxiliaryStore() { return auxiliaryStore; }

    public List<Rule> getOutputRules() { return outputRules; }

    /**
     * Falls back to the given predicate both for identity rewritings and for predicates with no
     * entry at all, since a null lookup fails the instanceof test.
     */
    public Predicate rewritePredicate(Predicate predicate) {
        Rewriting rewriting=rewritings.get(predicate);
        if (rewriting instanceof PredicateRewriting)
            return ((PredicateRewriting)rewriting).rewrittenPredicate;
        else
            return predicate;
    }


    /**
     * Besides returning whether equality is used, this fills rewritings for every predicate in the
     * input, so calling it again would overwrite those entries.
     */
    protected boolean usesEquality() throws KAON2Exception {
        boolean equalityUsed=false;

        // We collect here all predicates occurring in head atoms
        Set<Predicate> headPredicates=new HashSet<Predicate>();
        // We collect here all predicates occurring in either body or head
        Set<Predicate> allPredicates=new HashSet<Predicate>();
        for (Rule rule : inputRules) {
            for (int i=0;i<rule.getHeadLength();i++) {
                Predicate predicate=rule.getHeadLiteral(i).getPredicate();
                // Equality counts as used when = appears in a head or != in a body, since
                // rewriteRule turns a body inequality into a head equality.
                if (KAON2Manager.factory().equal().equals(predicate))
                    equalityUsed=true;
                headPredicates.add(predicate);
                allPredicates.add(predicate);
            }
            for (int i=0;i<rule.getBodyLength();i++) {
                Predicate predicate=rule.getBodyLiteral(i).getPredicate();
                if (KAON2Manager.factory().notEqual().equals(predicate))
                    equalityUsed=true;
                allPredicates.add(predicate);
            }
        }

        // We remove all equality predicates and the builtin `__hu'--- no rewriting is needed for these.
        allPredicates.remove(KAON2Manager.factory().equal());
        allPredicates.remove(KAON2Manager.factory().notEqual());
        allPredicates.remove(KAON2Manager.factory().hu());

        // Equality is also used if the knowledge base defines the equality predicate
        if (hasRewriting(KAON2Manager.factory().equal()))
            equalityUsed=true;

        // We assign IdentityRewriting for the predicate __hu and a PredicateRewriting for equality.
        rewritings.put(KAON2Manager.factory().hu(),IdentityRewriting.INSTANCE);
        // Equality always gets a PredicateRewriting, even when no rule uses it.
        rewritings.put(KAON2Manager.factory().equal(),new PredicateRewriting(KAON2Manager.factory().equal()));

        // An auxiliary predicate keeps its literals unchanged; otherwise any predicate becomes a
        // PredicateRewriting if equality is used or it occurs in a head. For example, with no
        // equality, a predicate seen only in bodies gets defaultRewriting.
        for (Predicate predicate : allPredicates) {
            // Predicates used only in the body get the default rewriting unless equality is used.
            if (isAuxiliary(predicate))
                rewritings.put(predicate,IdentityRewriting.INSTANCE);
            else if (equalityUsed || headPredicates.contains(predicate))
                rewritings.put(predicate,new PredicateRewriting(predicate));
            else
                rewritings.put(predicate,defaultRewriting(predicate));
        }

        return equalityUsed;
    }

    /**
     * Hook for subclasses; here a body-only predicate keeps its literals unchanged.
     */
    protected Rewriting defaultRewriting(Predicate predicate) { return IdentityRewriting.INSTANCE; }

    protected void rewriteAll(boolean equalityPresent) {
        for (Rule rule : inputRules) {
            // The three steps run in this order: literal rewriting can add equality literals to
            // the body, which unification then removes, and only the final rule is checked for
            // head variables lacking a body occurrence.
            Rule rewrittenRule=addMissingDomainLiterals(unifyEqualities(rewriteRule(rule,equalityPresent),equalityPresent));
            // Tautologies add nothing and are dropped.
            if (!rewrittenRule.isTautology())
                outputRules.add(rewrittenRule);
        }
    }

    protected Rule rewriteRule(Rule rule,boolean equalityPresent) {
        List<Literal> head=new ArrayList<Literal>();
        List<Literal> body=new ArrayList<Literal>();

        // The head is processed first, but any auxiliary literals created for its constants are
        // appended to the shared body list, next to the body literals added later.
        for (int i=0;i<rule.getHeadLength();i++) {
            Literal literal=rule.getHeadLiteral(i);
            if (KAON2Manager.factory().notEqual().equals(literal.getPredicate())) {
                // Inequalities appearing in a rule head are moved to the body as equalities, where they may be unified later.
                literal=rewriteLiteral(literal,KAON2Manager.factory().equal(),equalityPresent,false,i,body);
                body.add(literal);
            }
            else
                head.add(rewriteLiteral(literal,literal.getPredicate(),equalityPresent,true,i,body));
        }
        for (int i=0;i<rule.getBodyLength();i++) {
            Literal literal=rule.getBodyLiteral(i);
            if (KAON2Manager.factory().notEqual().equals(literal.getPredicate())) {
                // Inequalities appearing in the body are moved to the head as equalities.
                literal=rewriteLiteral(literal,KAON2Manager.factory().equal(),equalityPresent,true,i,body);
                head.add(literal);
            }
            else
                body.add(rewriteLiteral(literal,literal.getPredicate(),equalityPresent,false,i,body));
        }
        return KAON2Manager.factory().rule(head,body);
    }

    /**
     * Rewrites one literal under the rewriting registered for predicate; any auxiliary literals
     * needed for its constants are appended to body. bodyHead and literalNo only shape the names
     * of new variables. predicate must already be a key in rewritings, or the rewrite call below
     * fails.
     */
    public Literal rewriteLiteral(Literal literal,Predicate predicate, boolean equalityPresent,boolean bodyHead,int literalNo,List<Literal> body) {
        Rewriting rewriting=rewritings.get(predicate);
        Literal rewrittenLiteral=rewriting.rewrite(literal);
        // Without equality, or with no constant argument, the rewritten literal is returned
        // unchanged and body is untouched.
        if (!equalityPresent || !hasConstantArgument(rewrittenLiteral))
            return rewrittenLiteral;

        // If equality is used, we need to replace any constants with auxiliary predicates so that we can process
        // equalities by pure substitution.

        // We must allocate new Variables for all constants
        Term[] arguments=new Term[rewrittenLiteral.getArity()];
        for (int i=0;i<arguments.length;i++) {
            Term term=rewrittenLiteral.getArgument(i);
            // All constant need to be replaced with newly created Variables
            if (term instanceof Constant) {
                // The name is built from the literal index and the argument index, so each
                // constant position in one side of a rule gets its own variable; for example,
                // argument 1 of literal 2 yields a name ending in "21".
                Variable newVariable=KAON2Manager.factory().variable(((bodyHead) ? "" : "")+literalNo+""+i);
                arguments[i]=newVariable;

                // Since the arguments will aliminate constants, we need to add an auxiliary literal in the body.
                Predicate auxPredicate=getPredicateFor(((Constant)term).getValue());
                Literal auxLiteral=KAON2Manager.factory().literal(true,auxPredicate,newVariable);
                body.add(auxLiteral);
            }

            // Non-constants can be kept as they are
            else
                arguments[i]=term;
        }

        return KAON2Manager.factory().literal(rewrittenLiteral.isPositive(),rewrittenLiteral.getPredicate(),arguments);
    }

    /**
     * True as soon as one argument is a constant; a zero-arity literal yields false.
     */
    protected boolean hasConstantArgument(Literal literal) {
        for (int i=0;i<literal.getArity();i++)
            if (literal.getArgumentConstant(i)!=null)
                return true;
        return false;
    }

    /**
     * Returns the unary predicate that holds value and every term equal to it, creating the
     * predicate, its fact and two defining rules on first request only.
     */
    protected Predicate getPredicateFor(Object value) {
        if (predicateByObject.containsKey(value))
            return predicateByObject.get(value);

        // If there is no auxiliary store, we create one.
        if (auxiliaryStore==null)
            auxiliaryStore=new TupleTable();

        // We create an auxiliary predicate that holds the constant
        NonOWLPredicate auxPredicate=KAON2Manager.factory().nonOWLPredicate(auxPrefix+predicateByObject.size(),1);
        TableRef table=auxiliaryStore.createStep(auxPredicate,false);
        table.add(new Object[] { value });

        // Then we create the actual auxiliary predicate and the necessary rules
        Predicate predicate=KAON2Manager.factory().nonOWLPredicate(strings[1]+predicateByObject.size(),1);
        predicateByObject.put(value,predicate);
        Variable XVariable=KAON2Manager.factory().variable("");
        // First rule: the predicate holds every value stored in the auxiliary table.
        Rule rule=KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,predicate,XVariable),new Literal[] { KAON2Manager.factory().literal(true,auxPredicate,XVariable) });
        outputRules.add(rule);
        Variable X1Variable=KAON2Manager.factory().variable("");
        // Second rule: it also holds anything equal to a stored value, which keeps rules correct
        // after constants are replaced by variables.
        rule=KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,predicate,XVariable),new Literal[] { KAON2Manager.factory().literal(true,auxPredicate,X1Variable),KAON2Manager.factory().literal(true,EqualityRule.EQUALITY_PREDICATE,XVariable,X1Variable) });
        outputRules.add(rule);

        return predicate;
    }

    protected Rule unifyEqualities(Rule rule,boolean equalityPresent) {
        // The body is walked from the end because substitution removes literal i; indices below i,
        // which are still to be visited, stay valid.
        for (int i=rule.getBodyLength()-1;i>=0;i--) {
            Literal literal=rule.getBodyLiteral(i);

            // equality literals are those using = as a predicate
            if (EqualityRule.EQUALITY_PREDICATE.equals(literal.getPredicate())) {
                Term term1=literal.getArgument(0);
                Term term2=literal.getArgument(1);

                if (literal.isPositive()) {
                    // x1 = x2
                    if (term1 instanceof Variable) {
                        // For x = t, every occurrence of x in the rule is replaced by t and the
                        // equality literal is dropped.
                        rule=substituteVariableInRule(rule,(Variable)term1,term2,i);
                        continue;
                    }

                    // x2 = x1
                    if (term2 instanceof Variable) {
                        rule=substituteVariableInRule(rule,(Variable)term2,term1,i);
                        continue;
                    }

                    // t1 = t2 with t1==t2
                    if (term1.equals(term2)) {
                        // A null variable matches no argument, so this call only removes the
                        // trivial literal t = t.
                        rule=substituteVariableInRule(rule,null,null,i);
                        continue;
                    }

                    // t1 = t2 with distinct non-variable terms is kept as it is
                    continue;
                }

                // Build new body by removing the negated equality literal
                List<Literal> body=new ArrayList<Literal>(rule.getBodyLength()+1);
                for (int j=0;j<i;j++)
                    body.add(rule.getBodyLiteral(j));

                // If t1 and t2 differ, a negative inequality literal is added
                if (!term1.equals(term2)) {
                    // not t1 = t2 is replaced in place by a negated NOT_EQUAL literal on the same
                    // arguments; a negated t = t is simply dropped.
                    body.add(KAON2Manager.factory().literal(false,NonOWLPredicateImpl.NOT_EQUAL,literal.getArguments()));

                    // If equality is present, the negated equality literal is kept as well.
                    if (equalityPresent)
                        body.add(literal);
                }

                for (int j=i+1;j<rule.getBodyLength();j++)
                    body.add(rule.getBodyLiteral(j));

                Literal[] newBody=new Literal[body.size()];
                body.toArray(newBody);
                // The head is kept, and only the body changes in this case.
                rule=KAON2Manager.factory().rule(rule.getHeadLiterals(),newBody);
            }
        }

        return rule;
    }

    /**
     * Builds a rule whose body is one literal shorter because literal literalToSkip is left out;
     * every other literal has variable replaced by term.
     */
    protected Rule substituteVariableInRule(Rule rule,Variable variable,Term term,int literalToSkip) {
        Literal[] newHead=new Literal[rule.getHeadLength()];
        for (int i=rule.getHeadLength()-1;i>=0;i--)
            newHead[i]=substituteVariableInLiteral(rule.getHeadLiteral(i),variable,term);

        Literal[] newBody=new Literal[rule.getBodyLength()-1];
        for (int i=0;i<literalToSkip;i++)
            newBody[i]=substituteVariableInLiteral(rule.getBodyLiteral(i),variable,term);
        for (int i=literalToSkip+1;i<rule.getBodyLength();i++)
            newBody[i-1]=substituteVariableInLiteral(rule.getBodyLiteral(i),variable,term);

        return KAON2Manager.factory().rule(newHead,newBody);
    }

    /**
     * A new literal is built only when variable occurs as an argument; otherwise the same literal
     * object is returned.
     */
    protected Literal substituteVariableInLiteral(Literal literal,Variable variable,Term term) {
        for (int j=0;j<literal.getArity();j++) {
            Variable argumentVariable=literal.getArgumentVariable(j);
            if (argumentVariable!=null && argumentVariable.equals(variable)) {
                Term[] args=new Term[literal.getArity()];
                for (int i=0;i<args.length;i++) {
                    Term argument=literal.getArgument(i);
                    if (argument.equals(variable))
                        args[i]=term;
                    else
                        args[i]=argument;
                }

                return KAON2Manager.factory().literal(literal.isPositive(),literal.getPredicate(),args);
            }
        }

        return literal;
    }

    /**
     * Adds a hu literal for each head variable absent from the body. For example, head p(x,y) with
     * body q(x) gets body q(x), hu(y).
     */
    protected Rule addMissingDomainLiterals(Rule rule) {
        // Linked sets drop duplicate literals while keeping their original order.
        Set<Literal> head=new LinkedHashSet<Literal>();
        Set<Literal> body=new LinkedHashSet<Literal>();
        Set<Variable> distinguishedVariables=new LinkedHashSet<Variable>();

        for (int i=0;i<rule.getHeadLength();i++) {
            Literal literal=rule.getHeadLiteral(i);
            head.add(literal);
            for (int j=0;j<literal.getArity();j++) {
                Variable variable=literal.getArgumentVariable(j);
                if (variable!=null)
                    distinguishedVariables.add(variable);
            }
        }
        for (int i=0;i<rule.getBodyLength();i++) {
            Literal literal=rule.getBodyLiteral(i);
            body.add(literal);
            for (int j=0;j<literal.getArity();j++) {
                Variable variable=literal.getArgumentVariable(j);
                if (variable!=null)
                    distinguishedVariables.remove(variable);
            }
        }

        // If there are head variables that do not appear in the body, we add the auxiliary predicate `__hu'.
        if (!distinguishedVariables.isEmpty()) {
            for (Variable variable : distinguishedVariables)
                body.add(KAON2Manager.factory().literal(true,KAON2Manager.factory().hu(),variable));
        }

        Literal[] headFinal=new Literal[head.size()];
        head.toArray(headFinal);
        Literal[] bodyFinal=new Literal[body.size()];
        body.toArray(bodyFinal);

        return KAON2Manager.factory().rule(headFinal,bodyFinal);
    }


    protected void generateRewritingRules(boolean equalityPresent) throws KAON2Exception {
        List<Rule> copyRules=new ArrayList<Rule>();

        // Iteration order over the hash map is not fixed, so the order of generated rules can vary
        // between runs.
        for (Rewriting rewriting : rewritings.values()) {
            if (rewriting instanceof PredicateRewriting) {
                PredicateRewriting predicateRewriting=(PredicateRewriting)rewriting;

                // Copy rules are only generated for predicates known to the knowledge base.
                if (hasRewriting(predicateRewriting.originalPredicate)) {
                    // The list is cleared for each predicate so that congruence rules are built
                    // only from the copy rule just added.
                    copyRules.clear();
                    addCopyRule(predicateRewriting.originalPredicate,predicateRewriting.rewrittenPredicate,copyRules);
                    // Congruence rules are skipped for copy rules whose head is equality itself.
                    outputRules.addAll(copyRules);

                    // If there is equality in the knowledge base we need to add congruence rules.
                    if (equalityPresent)
                        for (Rule rule : copyRules)
                            if (!EqualityRule.EQUALITY_PREDICATE.equals(rule.getHeadLiteral().getPredicate()))
                                addCongruenceRules(rule);
                }
            }
        }

        // If there is non-equality in the knowledge base we need to add the constraints for inequality:
        if (hasRewriting(KAON2Manager.factory().notEqual()))
            addInequalityRules(outputRules);
    }

    /**
     * Adds one rule new(v0,...,vn-1) :- old(v0,...,vn-1), with variables named by position; for
     * arity 2 the variables are built from 0 and 1.
     */
    protected void addCopyRule(Predicate oldPredicate,Predicate newPredicate,List<Rule> rules) throws KAON2Exception {
        int arity=oldPredicate.getArity();

        Variable[] variables=new Variable[arity];
        for (int i=0;i<arity;i++)
            variables[i]=KAON2Manager.factory().variable(""+i);

        Literal headAtom=KAON2Manager.factory().literal(true,newPredicate,variables);
        Literal bodyAtom=KAON2Manager.factory().literal(true,oldPredicate,variables);
        rules.add(KAON2Manager.factory().rule(headAtom,new Literal[] { bodyAtom }));
    }

    /**
     * Adds two rules with empty heads: one whose body holds both X != X1 and X = X1, and one whose
     * body is X != X.
     */
    protected void addInequalityRules(List<Rule> rules) {
        Variable XVariable=KAON2Manager.factory().variable("");
        Variable X1Variable=KAON2Manager.factory().variable("");
        Variable[] args=new Variable[] { XVariable,X1Variable };
        Literal literal0=KAON2Manager.factory().literal(true,KAON2Manager.factory().notEqual(),args);
        Literal literal1=KAON2Manager.factory().literal(true,EqualityRule.EQUALITY_PREDICATE,args);
        Rule rule=KAON2Manager.factory().rule(new Literal[] { },new Literal[] { literal0,literal1 });
        rules.add(rule);

        literal0=KAON2Manager.factory().literal(true,KAON2Manager.factory().notEqual(),XVariable,XVariable);
        rule=KAON2Manager.factory().rule(new Literal[] { },new Literal[] { literal0 });
        rules.add(rule);
    }


    /**
     * Adds symmetry, X = X1 derived from X1 = X, and transitivity, X = X2 derived from X = X1 and
     * X1 = X2.
     */
    protected void addEqualityRules() {
        Variable XVariable=KAON2Manager.factory().variable("");
        Variable X1Variable=KAON2Manager.factory().variable("");
        Variable X2Variable=KAON2Manager.factory().variable("");

        Literal eq1Atom=KAON2Manager.factory().literal(true,EqualityRule.EQUALITY_PREDICATE,XVariable,X1Variable);
        Literal eq2Atom=KAON2Manager.factory().literal(true,EqualityRule.EQUALITY_PREDICATE,X1Variable,XVariable);
        Literal eq3Atom=KAON2Manager.factory().literal(true,EqualityRule.EQUALITY_PREDICATE,XVariable,X2Variable);
        Literal eq4Atom=KAON2Manager.factory().literal(true,EqualityRule.EQUALITY_PREDICATE,X1Variable,X2Variable);

        Rule eq1=KAON2Manager.factory().rule(eq1Atom,new Literal[] { eq2Atom });
        outputRules.add(eq1);
        Rule eq2=KAON2Manager.factory().rule(eq3Atom,new Literal[] { eq1Atom,eq4Atom });
        outputRules.add(eq2);
    }

    /**
     * For each variable position i in the copy rule's head, adds a rule whose head has that
     * argument replaced by a fresh variable Y and whose body is the copy body plus v = Y. For
     * new(a,b) :- old(a,b), this gives two rules, one per position.
     */
    protected void addCongruenceRules(Rule copyRule) {
        Literal copyAtom=copyRule.getHeadLiteral();
        for (int i=0;i<copyAtom.getArity();i++) {
            Variable variable=copyAtom.getArgumentVariable(i);

            if (variable!=null) {
                // The fresh name is the original name with strings[0] in front, so it is derived
                // per variable.
                Variable XNewVariable=KAON2Manager.factory().variable(strings[0]+variable.getVariableName());
                // Cloning keeps the copy rule's own argument array unchanged while one position is
                // replaced.
                Term[] terms=copyAtom.getArguments().clone();
                terms[i]=XNewVariable;
                Literal head=KAON2Manager.factory().literal(copyAtom.isPositive(),copyAtom.getPredicate(),terms);
                Literal[] body=new Literal[copyRule.getBodyLength()+1];
                System.arraycopy(copyRule.getBodyLiterals(),0,body,0,copyRule.getBodyLength());
                body[copyRule.getBodyLength()]=KAON2Manager.factory().literal(true,EqualityRule.EQUALITY_PREDICATE,variable,XNewVariable);
                Rule rule=KAON2Manager.factory().rule(head,body);
                outputRules.add(rule);
            }
        }
    }


    /**
     * True when the knowledge base has a definition for the predicate, whatever that definition
     * is.
     */
    protected boolean hasRewriting(Predicate predicate) throws KAON2Exception {
        return (knowledgeBase.getPredicateDefinition(predicate)!=null);
    }

    /**
     * Predicates unknown to the knowledge base count as not auxiliary.
     */
    protected boolean isAuxiliary(Predicate predicate) throws KAON2Exception {
        PredicateDefinition predicateDefinition=knowledgeBase.getPredicateDefinition(predicate);
        if (predicateDefinition!=null)
            return predicateDefinition.isAuxiliary();
        else
            return false;
    }

    /**
     * Returns a predicate of the same kind with uriPrefix put in front of its URI, keeping the
     * arity for non-OWL predicates and datatypes; any other kind falls back to a non-OWL predicate
     * named from toString().
     */
    protected static Predicate prefixPredicate(Predicate input) {
        // Prefix the predicate
        if (input instanceof NonOWLPredicate)
            return KAON2Manager.factory().nonOWLPredicate(uriPrefix+((NonOWLPredicate)input).getURI(),input.getArity());
        else if (input instanceof OWLClass)
            return KAON2Manager.factory().owlClass(uriPrefix+((OWLClass)input).getURI());
        else if (input instanceof ObjectProperty)
            return KAON2Manager.factory().objectProperty(uriPrefix+((ObjectProperty)input).getURI());
        else if (input instanceof DataProperty)
            return KAON2Manager.factory().dataProperty(uriPrefix+((DataProperty)input).getURI());
        else if (input instanceof Datatype)
            return KAON2Manager.factory().datatype(uriPrefix+((Datatype)input).getURI(),((Datatype)input).getArity());
        else
            return KAON2Manager.factory().nonOWLPredicate(uriPrefix+input.toString(),input.getArity());
    }

}
