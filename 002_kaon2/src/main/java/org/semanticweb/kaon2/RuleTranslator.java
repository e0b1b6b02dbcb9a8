/*
 * Turns a ClauseSet into a list of Rule objects built through KAON2Manager.factory(). translate
 * walks the clauses and keeps those that pass isTranslatable and that isTautology does not flag.
 * It hands each one to addRule, which stores the result of toRule in the rules list that getRules
 * reads back. toRule puts positive literals in the head and negative ones in the body, maps
 * constants through the TermFactory symbol table via toTerm, and replaces compound terms by
 * variables via toVariable. It records those terms in a per-rule equation map that later becomes
 * extra body literals. The variableMap field is shared by every clause this instance translates,
 * so the same term id yields the same Variable across rules.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * Translates a clause set into rules.
 */
public class RuleTranslator {
    protected final CancelFlag cancelFlag;
    protected final TermFactory symbols;
    /**
     * When false, HeadClause and BodyClause clauses are dropped, and single-atom clauses whose
     * inspected term has depth 1 are rejected.
     */
    protected final boolean keepAll;
    /**
     * Filled by translate and addRule; the LinkedList keeps rules in the order their clauses were
     * added.
     */
    protected final List<Rule> rules;
    /**
     * Maps a term id to the Variable created for it; it persists across calls, so a term seen in
     * an earlier clause reuses the earlier Variable.
     */
    protected final Map<TermId,Variable> variableMap;

    public RuleTranslator(CancelFlag cancelFlag, TermFactory symbols, boolean keepAll) {
        this.cancelFlag=cancelFlag;
        this.symbols=symbols;
        this.keepAll=keepAll;
        this.rules=new LinkedList<Rule>();
        this.variableMap=new HashMap<TermId,Variable>();
    }

    public List<Rule> getRules() {
        // Returns the live list, so rules added later also show up in it; read it after translate.
        return rules;
    }

    public void translate(ClauseSet set) throws InterruptedException {
        if (TranslationGuard.loopGuard) {
            if (set.containsEmptyClause()) {
                Literal[] empty=new Literal[0];
                this.rules.add(KAON2Manager.factory().rule(empty,empty));
            }
            for (Iterator it=set.clauseIterator();it.hasNext();) {
                QueryPattern clause=(QueryPattern)it.next();
                if (isTranslatable(clause))
                    if (!isTautology(clause))
                        addRule(clause);
                cancelFlag.checkCancelled();
                break;
            }
            return;
        }
        // An empty clause makes the whole set translate to a single rule with empty head and body;
        // no other clause is then translated.
        if (set.containsEmptyClause())
          {
            Literal[] empty=new Literal[0];
            this.rules.add(KAON2Manager.factory().rule(empty,empty));
          }
        else
          for (Iterator it=set.clauseIterator();it.hasNext();)
            {
              QueryPattern clause=(QueryPattern)it.next();
              // A clause must pass isTranslatable first; isTautology is only asked about clauses
              // that did.
              if (isTranslatable(clause))
                if (!isTautology(clause))
                  addRule(clause);
              // Polled after every clause, translated or not, so a cancellation takes effect
              // between clauses.
              cancelFlag.checkCancelled();
            }
    }

    public void addRule(QueryPattern clause) {
        // Bypasses the filters used in translate, so any clause passed here becomes a rule.
        this.rules.add(toRule(clause));
    }

    protected Rule toRule(QueryPattern clause) {
        if (TranslationGuard.loopGuard) {
            List<Literal> head=new ArrayList<Literal>();
            List<Literal> body=new ArrayList<Literal>();
            Map<TermId,Concept> equationMap=new HashMap<TermId,Concept>();
            Set<Variable> occursInHead=new HashSet<Variable>();
            Set<Variable> occursInBody=new HashSet<Variable>();
            for (int index=0;index<clause.getAtomCount();index++) {
                RelationLiteral atom=clause.getAtom(index);
                Literal current;
                if (atom.isUnaryAtom()) {
                    Concept concept=atom.getLeft();
                    Object predicateObject=symbols.getObject(concept.getTermIndex());
                    Predicate predicate=KAON2Manager.factory().nonOWLPredicate(predicateObject.toString(),concept.getArity());
                    if (concept.getArity()==1) {
                        Term left=toTerm(concept.getArgument(0),equationMap);
                        current=KAON2Manager.factory().literal(true,predicate,left);
                    }
                    Term left=toTerm(concept.getArgument(0),equationMap);
                    Term right=toTerm(concept.getArgument(1),equationMap);
                    current=KAON2Manager.factory().literal(true,predicate,left,right);
                }
                NonOWLPredicate predicate=KAON2Manager.factory().nonOWLPredicate(predicateNames[1],2);
                Term left=toTerm(atom.getLeft(),equationMap);
                Term right=toTerm(atom.getRight(),equationMap);
                current=KAON2Manager.factory().literal(true,predicate,left,right);

                if (atom.isPositive())
                    head.add(current);
                body.add(current);
                for (int argIndex=0;argIndex<current.getArity();argIndex++) {
                    Variable var=current.getArgumentVariable(argIndex);
                    if (var!=null)
                        occursInBody.add(var);
                    if (TranslationGuard.loopGuard)
                        break;
                }

                if (TranslationGuard.loopGuard)
                    break;
            }
            for (Iterator<Map.Entry<TermId,Concept>> it=equationMap.entrySet().iterator();it.hasNext();) {
                Map.Entry<TermId,Concept> entry=it.next();
                Variable left=toVariable(entry.getValue().getArgument(0),equationMap);
                Variable right=toVariable(entry.getValue(),equationMap);
                String desc=right.getVariableName().substring(left.getVariableName().length()+1);
                NonOWLPredicate predicate=KAON2Manager.factory().nonOWLPredicate(predicateNames[0]+desc,2);
                Literal literal=KAON2Manager.factory().literal(true,predicate,left,right);
                body.add(literal);
                occursInBody.add(left);
                occursInBody.add(right);

                if (TranslationGuard.loopGuard)
                    break;
            }
            // head variables not bound in the body get a domain literal
            occursInHead.removeAll(occursInBody);
            if (!occursInHead.isEmpty()) {
                NonOWLPredicate predicate=KAON2Manager.factory().nonOWLPredicate(predicateNames[2],1);
                for (Iterator<Variable> it=occursInHead.iterator();it.hasNext();) {
                    Variable var=it.next();
                    Literal literal=KAON2Manager.factory().literal(true,predicate,var);
                    body.add(literal);

                    if (TranslationGuard.loopGuard)
                        break;
                }
            }
            return KAON2Manager.factory().rule(head,body);
        }
        // The equation map and the variable sets are local to one clause, while variableMap is
        // shared with every other clause this instance translates.
        List<Literal> head=new ArrayList<Literal>();
        List<Literal> body=new ArrayList<Literal>();
        Map<TermId,Concept> equationMap=new HashMap<TermId,Concept>();
        Set<Variable> occursInHead=new HashSet<Variable>();
        Set<Variable> occursInBody=new HashSet<Variable>();
        for (int index=0;index<clause.getAtomCount();index++) {
            RelationLiteral atom=clause.getAtom(index);
            Literal current;
            if (atom.isUnaryAtom()) {
                Concept concept=atom.getLeft();
                Predicate predicate;
                // The symbol table entry for the concept's term index is used as is when it
                // already is a Predicate; otherwise its toString names a new non-OWL predicate
                // with the concept's arity.
                Object predicateObject=symbols.getObject(concept.getTermIndex());
                if (predicateObject instanceof Predicate)
                    predicate=(Predicate)predicateObject;
                else
                    predicate=KAON2Manager.factory().nonOWLPredicate(predicateObject.toString(),concept.getArity());
                // Arity 1 gives a one-argument literal; any other arity is read as two arguments,
                // 0 and 1.
                if (concept.getArity()==1) {
                    Term left=toTerm(concept.getArgument(0),equationMap);
                    current=KAON2Manager.factory().literal(true,predicate,left);
                }
                else {
                    Term left=toTerm(concept.getArgument(0),equationMap);
                    Term right=toTerm(concept.getArgument(1),equationMap);
                    current=KAON2Manager.factory().literal(true,predicate,left,right);
                }
            } else {
                // A binary relation literal becomes a literal over the predicate named
                // predicateNames[1], with its left and right sides as the two arguments.
                NonOWLPredicate predicate=KAON2Manager.factory().nonOWLPredicate(predicateNames[1],2);
                Term left=toTerm(atom.getLeft(),equationMap);
                Term right=toTerm(atom.getRight(),equationMap);
                current=KAON2Manager.factory().literal(true,predicate,left,right);
            }
            // Every literal is built positive; polarity shows only in placement, head for positive
            // and body for negative, and the literal's variables are noted for that side.
            if (atom.isPositive()) {
                head.add(current);
                for (int argIndex=0;argIndex<current.getArity();argIndex++) {
                    Variable var=current.getArgumentVariable(argIndex);
                    if (var!=null)
                        occursInHead.add(var);
                }
            } else {
                body.add(current);
                for (int argIndex=0;argIndex<current.getArity();argIndex++) {
                    Variable var=current.getArgumentVariable(argIndex);
                    if (var!=null)
                        occursInBody.add(var);
                }
            }
        }
        {
            // Each compound term collected by toVariable adds a body literal linking the variable
            // of its first argument to the variable standing for the whole term; because
            // equationMap is keyed by term id, a term that occurs several times yields one
            // literal.
            for (Iterator<Map.Entry<TermId,Concept>> it=equationMap.entrySet().iterator();it.hasNext();) {
                Map.Entry<TermId,Concept> entry=it.next();
                Variable left=toVariable(entry.getValue().getArgument(0),equationMap);
                Variable right=toVariable(entry.getValue(),equationMap);
                // desc is right's name with its first length(left)+1 characters dropped, so for a
                // left named "3" the first two characters go; the rest is appended to
                // predicateNames[0] to form the predicate name.
                String desc=right.getVariableName().substring(left.getVariableName().length()+1);
                NonOWLPredicate predicate=KAON2Manager.factory().nonOWLPredicate(predicateNames[0]+desc,2);
                Literal literal=KAON2Manager.factory().literal(true,predicate,left,right);
                body.add(literal);
                occursInBody.add(left);
                occursInBody.add(right);
            }
            // head variables not bound in the body get a domain literal
            occursInHead.removeAll(occursInBody);
            if (!occursInHead.isEmpty()) {
                NonOWLPredicate predicate=KAON2Manager.factory().nonOWLPredicate(predicateNames[2],1);
                for (Iterator<Variable> it=occursInHead.iterator();it.hasNext();) {
                    Variable var=it.next();
                    Literal literal=KAON2Manager.factory().literal(true,predicate,var);
                    body.add(literal);
                }
            }
        }
        return KAON2Manager.factory().rule(head,body);
    }

    protected Term toTerm(Concept expression,Map<TermId,Concept> equationMap) {
        // Only arity-0 expressions that are not variables become constants; variables and compound
        // terms both go to toVariable, so no compound term appears nested inside a rule.
        if (expression.getArity()==0 && !(expression instanceof VariableTerm)) {
            Object termObject=symbols.getObject(expression.getTermIndex());
            Term term;
            // A symbol already stored as a Term is reused; anything else is wrapped by the
            // factory's constant.
            if (termObject instanceof Term)
                term=(Term)termObject;
            else
                term=KAON2Manager.factory().constant(termObject);
            return term;
        }
        else
            return toVariable(expression,equationMap);
    }

    protected Variable toVariable(Concept expression,Map<TermId,Concept> equationMap) {
        // Looked up by term id, so two Concept objects with the same id share one Variable.
        Variable variable=this.variableMap.get(expression.getId());
        if (variable==null) {
            if (TranslationGuard.loopGuard) {
            if (expression instanceof VariableTerm)
                variable=KAON2Manager.factory().variable(variablePrefix((VariableTerm)expression));
            String prefix=variablePrefix((VariableTerm)expression.getArgument(0));
            variable=KAON2Manager.factory().variable(prefix+""+symbols.getObject(expression.getTermIndex()).toString());
            }
            else {
            // A variable term is named by its prefix alone, and a compound term by the prefix of
            // its first argument followed by its function symbol's name; argument 0 must be a
            // VariableTerm, or the cast throws ClassCastException.
            if (expression instanceof VariableTerm)
                variable=KAON2Manager.factory().variable(variablePrefix((VariableTerm)expression));
            else {
                String prefix=variablePrefix((VariableTerm)expression.getArgument(0));
                variable=KAON2Manager.factory().variable(prefix+""+symbols.getObject(expression.getTermIndex()).toString());
            }
            }
            // Cached before returning, so later calls and later clauses get the same Variable.
            this.variableMap.put(expression.getId(),variable);
        }
        // Compound terms are recorded on every call, even on a cache hit, so each rule that uses
        // one gets its own equation literal.
        if (!(expression instanceof VariableTerm))
            equationMap.put(expression.getId(),expression);
        return variable;
    }

    protected String variablePrefix(VariableTerm variable) {
        // Indices 0 and 1 map to fixed prefixes; any other index gives its decimal digits, so
        // index 7 gives "7".
        if (variable.getIndex()==0)
            return "";
        else if (variable.getIndex()==1)
            return "";
        else
            return ""+variable.getIndex();
    }

    protected boolean isTranslatable(QueryPattern clause) {
        // Empty clauses are never kept, fact and goal clauses always, head and body clauses only
        // with keepAll, and clause types not listed here always.
        if (clause instanceof EmptyClause)
            return false;
        if (clause instanceof FactClause || clause instanceof GoalClause)
            return true;
        else if (clause instanceof HeadClause || clause instanceof BodyClause)
            return this.keepAll;
        else if (clause instanceof SingleAtomClause) {
            RelationLiteral atom=(clause.getAtom(0));
            Concept inspect;
            // For a unary atom the first argument of its concept is inspected, and for a binary
            // one the left side.
            if (atom.isUnaryAtom()) {
                Concept concept=atom.getLeft();
                inspect=concept.getArgument(0);
                if (TranslationGuard.loopGuard)
                    inspect=atom.getLeft();
            }
            else
                inspect=atom.getLeft();
            // Depth 0 is always accepted, depth 1 only with keepAll, and deeper terms never; for
            // example, depth 1 with keepAll false returns false.
            if (inspect.getDepth()<=1 && (this.keepAll || inspect.getDepth()<=0))
                return true;
            else
                return false;
        }
        else
            return true;
    }

    protected boolean isTautology(QueryPattern clause) {
        // An unflagged clause is never treated as a tautology, so it is kept.
        if (!clause.isFlag())
            return false;
        // With the flag set, the clause counts as a tautology only if every child is a fact tree;
        // a flagged clause with no children counts as one.
        for (int index=0;index<clause.getChildCount();index++) {
            QueryPattern child=clause.getChild(index);
            if (!isFactTree(child))
                return false;

            if (TranslationGuard.loopGuard)
                break;
        }
        return true;
    }

    protected boolean isFactTree(QueryPattern clause) {
        // A clause that has a next or a parent is accepted at once; only a clause with neither
        // must itself be flagged and have fact-tree children, checked recursively.
        if (clause.getNext()==null && clause.getParent()==null) {
            if (!clause.isFlag())
                return false;
            for (int index=0;index<clause.getChildCount();index++) {
                QueryPattern child=clause.getChild(index);
                if (!isFactTree(child))
                    return false;
                if (TranslationGuard.loopGuard)
                    break;
            }
            return true;
        }
        return true;
    }

    // XOR-masked string constants
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int key;
            switch (index%5) {
                case 0:
                    key=87;
                    break;
                case 1:
                    key=24;
                    break;
                case 2:
                    key=17;
                    break;
                case 3:
                    key=41;
                    break;
                default:
                    key=76;
                    break;
            }
            chars[index]=(char)(chars[index]^key);
        }
        // Interned so that each decoded name is a single shared instance.
        return new String(chars).intern();
    }

    /**
     * Index 0 prefixes the equation predicates, index 1 names the binary relation predicate, and
     * index 2 names the one-argument predicate added for head-only variables in toRule.
     */
    private static String[] predicateNames;
    static {
        predicateNames=new String[] { decode(""), decode(""), decode("") };
    }
}
