/*
 * Represents a rule as fixed arrays of head and body literals and offers checks and rewrites over
 * them: range restriction, removal of TOP and BOTTOM literals, adding DL_SAFE builtin literals,
 * tautology detection and subsumption between rules. Subsumption uses per-predicate linked lists
 * of the target rule's literals, built lazily and cached. A backtracking search marks list nodes
 * while trying them and clears the marks on the way back, so the lists are unmarked after each
 * call. The rewrites build new rules through the static factories, and a bracketed head and body
 * can be read from a tokenizer.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * This class represents a rule consisting of head and body literals.
 *
 */
public class BasicRule extends RuleBase implements Rule {
    private static final long serialVersionUID = -1415850317492084174L;

    /**
     * Shared, immutable empty starting substitution; matchLiteral copies before adding any
     * binding, so this map is never written to.
     */
    public static final Map<Variable,Term> noSubstitution=Collections.emptyMap();
    /**
     * Returned whenever the search finds no match; it carries the empty substitution and false for
     * the only-variables flag.
     */
    protected static final SubsumptionResult noSubsumption=new SubsumptionResult(SubsumptionType.NO_SUBSUMPTION,noSubstitution,false);

    /**
     * Literal arrays are stored and handed out as given, not copied; hashCode, equals and the
     * cached indexes all depend on their contents staying unchanged.
     */
    protected final Literal[] head;
    protected final Literal[] body;

    /**
     * Lazily built predicate indexes, used when this rule is the target of another rule's subsumes
     * call; being transient, they are null after deserialization and are rebuilt on first use.
     */
    protected transient Map<Predicate,LiteralNode> headIndex;
    protected transient Map<Predicate,LiteralNode> bodyIndex;

    /**
     * Creates a rule from the given head and body literals.
     */
    protected BasicRule(Literal[] head, Literal[] body) {
        this.head=head;
        this.body=body;
    }

    /**
     * {@inheritDoc}
     */
    public Literal[] getHeadLiterals() {
        return head;
    }

    /**
     * {@inheritDoc}
     */
    public Literal getHeadLiteral() throws IllegalStateException {
        // Only a rule with exactly one head literal has a single head; zero or several head
        // literals raise the exception with a stored message.
        if (head.length==1)
            return head[0];
        else
            throw new IllegalStateException(fragments[3]);
    }
    /**
     * {@inheritDoc}
     */
    public int getHeadLength() {
        return head.length;
    }
    /**
     * {@inheritDoc}
     */
    public Literal getHeadLiteral(int index) {
        return head[index];
    }
    /**
     * {@inheritDoc}
     */
    public Literal[] getBodyLiterals() {
        return body;
    }
    /**
     * {@inheritDoc}
     */
    public int getBodyLength() {
        return body.length;
    }
    /**
     * {@inheritDoc}
     */
    public Literal getBodyLiteral(int index) {
        return body[index];
    }
    /**
     * {@inheritDoc}
     */
    public boolean isHorn() {
        // Horn here means exactly one head literal, so a rule with an empty head is not Horn.
        return head.length==1;
    }
    /**
     * {@inheritDoc}
     */
    public boolean isRangeRestricted() {
        // Collects variables of positive body literals only; arguments for which
        // getArgumentVariable returns null are skipped.
        Set<Variable> bodyVariables=new HashSet<Variable>();
        for (Literal literal : body)
            if (literal.isPositive())
                for (int index=0;index<literal.getArity();index++) {
                    Variable var=literal.getArgumentVariable(index);
                    if (var!=null)
                        bodyVariables.add(var);
                }
        // Every head variable must be bound by a positive body literal; for example head q(X) with
        // body p(Y) fails here because X is not in {Y}.
        for (Literal literal : head)
            for (int index=0;index<literal.getArity();index++) {
                Variable var=literal.getArgumentVariable(index);
                if (var!=null && !bodyVariables.contains(var))
                    return false;
            }
        // Variables of negative body literals must likewise occur in a positive body literal, so
        // not r(Z) with no positive literal over Z makes the rule not range-restricted.
        for (Literal literal : body)
            if (!literal.isPositive())
                for (int index=0;index<literal.getArity();index++) {
                    Variable var=literal.getArgumentVariable(index);
                    if (var!=null && !bodyVariables.contains(var))
                        return false;
                }
        return true;
    }
    /**
     * Simplifies TOP and BOTTOM literals. It returns null when the rule is trivially satisfied,
     * drops literals that contribute nothing, and returns this unchanged when nothing was dropped.
     */
    public Rule normalize() {
        // The list copy is made only on the first removal, so an untouched side keeps its original
        // array.
        List<Literal> head=null;
        // Scanning from the end lets remove(index) work on the copied list: removing a later
        // element leaves the indices of earlier, not yet visited, elements unchanged.
        for (int index=this.head.length-1;index>=0;index--) {
            Predicate predicate=this.head[index].getPredicate();
            // A TOP head literal makes the rule always true, so null is returned. A BOTTOM head
            // literal can never hold and is dropped; for example, head [A, BOTTOM] becomes [A].
            if (NamedClass.TOP.equals(predicate))
                return null;
            else if (NamedClass.BOTTOM.equals(predicate)) {
                if (head==null)
                    head=toLiteralList(this.head);
                head.remove(index);
            }
        }
        List<Literal> body=null;
        for (int index=this.body.length-1;index>=0;index--) {
            Literal literal=this.body[index];
            Predicate predicate=literal.getPredicate();
            // A positive BOTTOM or negative TOP body literal can never hold, so the rule never
            // fires and null is returned. A positive TOP or negative BOTTOM literal always holds
            // and is removed.
            if ((literal.isPositive() && NamedClass.BOTTOM.equals(predicate)) ||
                (!literal.isPositive() && NamedClass.TOP.equals(predicate)))
                return null;
            else if ((literal.isPositive() && NamedClass.TOP.equals(predicate)) ||
                     (!literal.isPositive() && NamedClass.BOTTOM.equals(predicate))) {
                if (body==null)
                    body=toLiteralList(this.body);
                body.remove(index);
            }
        }
        if (head==null && body==null)
            return this;
        else {
            Literal[] headArray=null;
            Literal[] bodyArray=null;
            // A side with no removals reuses this rule's array rather than a copy.
            if (head==null)
                headArray=BasicRule.this.head;
            else
                headArray=toLiteralArray(head);
            if (body==null)
                bodyArray=BasicRule.this.body;
            else
                bodyArray=toLiteralArray(body);
            return fromArrays(headArray,bodyArray);
        }
    }
    protected Literal[] toLiteralArray(List<Literal> literals) {
        Literal[] result=new Literal[literals.size()];
        literals.toArray(result);
        return result;
    }
    protected List<Literal> toLiteralList(Literal[] literals) {
        List<Literal> result=new ArrayList<Literal>(literals.length);
        for (Literal literal : literals)
            result.add(literal);
        return result;
    }
    /**
     * {@inheritDoc}
     */
    public Rule getDLSafeVersion() {
        // Body literals and arguments are visited in reverse, but this only changes insertion
        // order into the sets; the result depends only on their contents.
        Set<Variable> nonDLSafeVariables=new HashSet<Variable>();
        Set<Variable> bodyVariables=new HashSet<Variable>();
        // variables of non-OWL literals are safe; all others are candidates for being non-DL-safe
        for (int index=body.length-1;index>=0;index--) {
            Literal currentLiteral=body[index];
            boolean isSafeLiteral=(currentLiteral.getPredicate() instanceof NonOWLPredicate);
            for (int k=currentLiteral.getArity()-1;k>=0;k--) {
                Variable var=currentLiteral.getArgumentVariable(k);
                if (var!=null) {
                    if (isSafeLiteral)
                        bodyVariables.add(var);
                    else
                        nonDLSafeVariables.add(var);
                }
            }
        }
        // compute the final set of non-DL-safe variables
        nonDLSafeVariables.removeAll(bodyVariables);
        // the rule is already DL-safe if no such variables remain
        if (nonDLSafeVariables.isEmpty())
            return this;
        else {
            // some literals need to be added
            int index=0;
            // The new body keeps the old literals first and appends one DL_SAFE literal per
            // remaining variable, in the set's iteration order. For example, body p(X,Y), q(X)
            // with only q non-OWL gives {X,Y} minus {X} = {Y}, so the body grows to length 3
            // ending in DL_SAFE(Y).
            Literal[] newBody=new Literal[body.length+nonDLSafeVariables.size()];
            System.arraycopy(body,0,newBody,0,body.length);
            index=body.length;
            // create a builtin atom for each non-DL-safe variable
            for (Variable var : nonDLSafeVariables)
                newBody[index++]=LiteralFactory.createVariableLiteral(true,BuiltinPredicates.DL_SAFE,var);
            // The head array is shared with the new rule.
            return fromArrays(head,newBody);
        }
    }
    /**
     * {@inheritDoc}
     */
    public SubsumptionResult subsumes(Rule other) {
        // The cast means other must be a BasicRule. This rule's head literals are matched into the
        // other rule's head index and its body literals into the other rule's body index, starting
        // from the empty substitution.
        BasicRule rule=(BasicRule)other;
        return findSubsumption(new Literal[][] { head,body },rule.getHeadIndex(),rule.getBodyIndex(),noSubstitution,0,0);
    }
    // Backtracking search matching the head literals, then the body literals, onto the indexed literals of the other rule.
    protected SubsumptionResult findSubsumption(Literal[][] thisLiterals,Map<Predicate,LiteralNode> thisPredicates,Map<Predicate,LiteralNode> otherPredicates,Map<Variable,Term> substitution,int headBodyIndex,int literalIndex) {
        // headBodyIndex selects head (0) or body (1) of this rule, and literalIndex selects the
        // next literal to place; thisPredicates and otherPredicates are the other rule's head and
        // body indexes as passed by subsumes.
        Literal[] currentLiterals=thisLiterals[headBodyIndex];
        // When the head literals are exhausted the search moves on to the body; when the body is
        // also exhausted, every literal of this rule has a distinct partner.
        if (literalIndex==currentLiterals.length)
            if (headBodyIndex==0)
                return findSubsumption(thisLiterals,thisPredicates,otherPredicates,substitution,1,0);
            else {
                // If every literal of the other rule was used, the match covers it fully and is
                // non-proper; any unused literal means the other rule has extra literals, so this
                // rule properly subsumes it. The flag records whether every binding maps to a
                // variable.
                boolean allMatched=allMatched(thisPredicates) && allMatched(otherPredicates);
                boolean onlyVariableValues=onlyVariableValues(substitution);
                return new SubsumptionResult(allMatched ? SubsumptionType.NON_PROPERLY_SUBSUMES : SubsumptionType.PROPERLY_SUBSUMES,substitution,onlyVariableValues);
            }
        else {
            Literal currentLiteral=currentLiterals[literalIndex];
            Map<Predicate,LiteralNode> nextIndex=(headBodyIndex==0 ? thisPredicates : otherPredicates);
            Predicate predicate=currentLiteral.getPredicate();
            // Only unmarked literals with the same predicate and polarity are candidates, so each
            // target literal is matched at most once per search path.
            for (LiteralNode node=nextIndex.get(predicate);node!=null;node=node.next)
                if (!node.marked)
                    if (currentLiteral.isPositive()==node.literal.isPositive()) {
                        Map<Variable,Term> updatedSubstitution=matchLiteral(currentLiteral,node.literal,substitution);
                        if (updatedSubstitution!=null) {
                            // The mark is set only for the recursive call and cleared before
                            // returning, so the index is clean again after both success and
                            // failure.
                            node.marked=true;
                            SubsumptionResult search=findSubsumption(thisLiterals,thisPredicates,otherPredicates,updatedSubstitution,headBodyIndex,literalIndex+1);
                            node.marked=false;
                            if (search.m_subsumptionType!=SubsumptionType.NO_SUBSUMPTION)
                                return search;
                        }
                        // symmetric predicates are also tried with swapped arguments
                        if (BuiltinPredicates.SYMMETRIC.equals(predicate) || BuiltinPredicates.EQUALITY.equals(predicate)) {
                            // The swapped copy is built from arguments 1 and 0 only, so these
                            // predicates are treated as binary; it is tried against the same node,
                            // which is marked in the same way.
                            Literal swapped=KAON2Manager.factory().literal(node.literal.isPositive(),predicate,node.literal.getArgument(1),node.literal.getArgument(0));
                            updatedSubstitution=matchLiteral(currentLiteral,swapped,substitution);
                            if (updatedSubstitution!=null) {
                                node.marked=true;
                                SubsumptionResult search=findSubsumption(thisLiterals,thisPredicates,otherPredicates,updatedSubstitution,headBodyIndex,literalIndex+1);
                                node.marked=false;
                                if (search.m_subsumptionType!=SubsumptionType.NO_SUBSUMPTION)
                                    return search;
                            }
                        }
                    }
        }
        // Reached when no candidate leads to a complete match, letting the caller try its next
        // candidate.
        return noSubsumption;
    }
    protected Map<Predicate,LiteralNode> getHeadIndex() {
        if (headIndex==null)
            headIndex=buildIndex(head);
        return headIndex;
    }
    protected Map<Predicate,LiteralNode> getBodyIndex() {
        if (bodyIndex==null)
            bodyIndex=buildIndex(body);
        return bodyIndex;
    }
    /**
     * Each new literal is pushed onto the front of its predicate's list, so literals sharing a
     * predicate appear in reverse array order; for example, [p(a), p(b)] gives p -> p(b) -> p(a).
     */
    protected Map<Predicate,LiteralNode> buildIndex(Literal[] literals) {
        Map<Predicate,LiteralNode> result=new HashMap<Predicate,LiteralNode>();
        for (Literal literal : literals)
            result.put(literal.getPredicate(),new LiteralNode(literal,result.get(literal.getPredicate())));
        return result;
    }
    /**
     * An empty substitution counts as variables only.
     */
    protected boolean onlyVariableValues(Map<Variable,Term> substitution) {
        for (Term targetTerm : substitution.values())
            if (!(targetTerm instanceof Variable))
                return false;
        return true;
    }
    /**
     * Walks every list of the index and returns true only when every node is currently marked.
     */
    protected boolean allMatched(Map<Predicate,LiteralNode> index) {
        for (LiteralNode node : index.values())
            for (; node!=null; node=node.next)
                if (!node.marked)
                    return false;
        return true;
    }
    /**
     * Returns an extended substitution, or null on mismatch. The argument map is never modified:
     * it is copied once, on the first new binding. Example: from p(X,X) to p(a,b) binds X to a at
     * position 0; at position 1, X substitutes to a, which differs from b, so null results.
     */
    protected Map<Variable,Term> matchLiteral(Literal fromLiteral,Literal toLiteral,Map<Variable,Term> substitution) {
        boolean needToCopy=true;
        for (int termIndex=0;termIndex<fromLiteral.getArity();termIndex++) {
            Term fromTerm=fromLiteral.getArgument(termIndex);
            Term toTerm=toLiteral.getArgument(termIndex);
            // Constants and variables that are already bound are not bound again; the equality
            // test below checks them.
            if (fromTerm instanceof Variable) {
                Term assignedTerm=substitution.get((Variable)fromTerm);
                if (assignedTerm==null) {
                    if (needToCopy) {
                        substitution=new HashMap<Variable,Term>(substitution);
                        needToCopy=false;
                    }
                    substitution.put((Variable)fromTerm,toTerm);
                }
            }
            // The loop length is taken from fromLiteral, so toLiteral must have at least as many
            // arguments; candidates share its predicate.
            if (!substitute(fromLiteral.getArgument(termIndex),substitution).equals(toTerm))
                return null;
        }
        return substitution;
    }
    /**
     * Replaces a bound variable by its value and returns unbound variables and other terms
     * unchanged; nested terms are not visited.
     */
    protected Term substitute(Term term,Map<Variable,Term> substitution) {
        if (term instanceof Variable) {
            Term assignedTerm=substitution.get((Variable)term);
            if (assignedTerm!=null)
                return assignedTerm;
        }
        return term;
    }
    /**
     * {@inheritDoc}
     */
    public boolean isTautology() {
        // The shorter side drives the outer loop. A rule with the same literal in head and body,
        // such as p(X) :- p(X), is a tautology.
        Literal[] smallList,largeList;
        if (head.length<body.length) {
            smallList=head;
            largeList=body;
        }
        else {
            smallList=body;
            largeList=head;
        }
        for (Literal first : smallList)
            for (Literal second : largeList)
                if (first.equals(second))
                    return true;
        // A head equality between identical arguments, such as X = X, always holds.
        for (Literal headLiteral : head)
            if (BuiltinPredicates.EQUALITY.equals(headLiteral.getPredicate()))
                if (headLiteral.getArgument(0).equals(headLiteral.getArgument(1)))
                    return true;
        // A negative body equality between identical arguments can never be satisfied, so the rule
        // holds trivially.
        for (Literal bodyLiteral : body)
            if (!bodyLiteral.isPositive() && BuiltinPredicates.EQUALITY.equals(bodyLiteral.getPredicate()))
                if (bodyLiteral.getArgument(0).equals(bodyLiteral.getArgument(1)))
                    return true;
        return false;
    }
    /**
        * {@inheritDoc}
        */
    public void toString(StringBuffer buffer,Namespaces namespaces) {
        // Writes the opening fragment, the head literals separated by spaces, the middle fragment,
        // the body literals, and then the closing fragment.
        int index=0;
        buffer.append(fragments[1]);
        for (index=0;index<head.length;index++) {
            if (index!=0)
                buffer.append(' ');
            head[index].toString(buffer,namespaces);
        }
        buffer.append(fragments[2]);
        for (index=0;index<body.length;index++) {
            if (index!=0)
                buffer.append(' ');
            body[index].toString(buffer,namespaces);
        }
        buffer.append(fragments[0]);
    }
    /**
     * {@inheritDoc}
     */
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Folds head and then body literal hashes in order with factor 7. This matches equals,
        // which compares literals position by position, so the same literals in another order are
        // not equal.
        int result=0;
        for (Literal literal : head)
            result=result*7+literal.hashCode();
        for (Literal literal : body)
            result=result*7+literal.hashCode();
        return result;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        if (this==other) return true;
        // Any Rule implementation is compared through its accessors, not only a BasicRule.
        if (!(other instanceof Rule)) return false;
        Rule otherRule=(Rule)other;
        if (head.length!=otherRule.getHeadLength() || body.length!=otherRule.getBodyLength())
            return false;
        for (int x=0;x<head.length;x++)
            if (!head[x].equals(otherRule.getHeadLiteral(x)))
                return false;
        for (int x=0;x<body.length;x++)
            if (!body[x].equals(otherRule.getBodyLiteral(x)))
                return false;
        return true;
    }
    /**
     * The lists are copied into new arrays, whereas fromArrays and fromHeadAndBodyArray keep the
     * arrays they are given.
     */
    public static BasicRule fromLists(List<Literal> head,List<Literal> body) {
        Literal[] headArray=new Literal[head.size()];
        head.toArray(headArray);
        Literal[] bodyArray=new Literal[body.size()];
        body.toArray(bodyArray);
        return new BasicRule(headArray,bodyArray);
    }
    public static BasicRule fromArrays(Literal[] head,Literal[] body) {
        return new BasicRule(head,body);
    }
    /**
     * Builds a rule with exactly one head literal, so the result is Horn.
     */
    public static BasicRule fromHeadAndBodyList(Literal head,List<Literal> body) {
        Literal[] bodyArray=new Literal[body.size()];
        body.toArray(bodyArray);
        return new BasicRule(new Literal[] { head },bodyArray);
    }
    public static BasicRule fromHeadAndBodyArray(Literal head,Literal[] body) {
        return new BasicRule(new Literal[] { head },body);
    }
    /**
     * Reads '[' head literals ']' '[' body literals ']'. Each LiteralFactory.parse call must
     * consume one literal and leave the tokenizer on the next token, since the loops stop only at
     * ']'. The final nextToken leaves the tokenizer on the token after the second ']'.
     */
    public static BasicRule parse(StreamTokenizer input,Namespaces namespaces) throws KAON2Exception {
        ParserSupport.nextToken(input);
        List<Literal> head=new ArrayList<Literal>();
        List<Literal> body=new ArrayList<Literal>();
        ParserSupport.expectToken(input,'[');
        ParserSupport.nextToken(input);
        while (input.ttype!=']')
            head.add(LiteralFactory.parse(input,namespaces));
        ParserSupport.nextToken(input);
        ParserSupport.expectToken(input,'[');
        ParserSupport.nextToken(input);
        while (input.ttype!=']')
            body.add(LiteralFactory.parse(input,namespaces));
        ParserSupport.nextToken(input);
        return fromLists(head,body);
    }
    /**
     * Strings used by toString for the rule's layout and by getHeadLiteral for its message, set
     * once when the class is initialised.
     */
    private static String[] fragments;
    static {
        // Each of the four entries comes from a character array transformed with a key that
        // repeats every five positions, and is then interned.
        String[] strings=new String[4];
        char[] chars="".toCharArray();
        for (int index=0;index<chars.length;index++)
            chars[index]^=index % 5 == 0 ? 54 : index % 5 == 1 ? 56 : index % 5 == 2 ? 85 : index % 5 == 3 ? 29 : 2;
        strings[0]=(new String(chars)).intern();
        chars="".toCharArray();
        for (int index=0;index<chars.length;index++)
            chars[index]^=index % 5 == 0 ? 54 : index % 5 == 1 ? 56 : index % 5 == 2 ? 85 : index % 5 == 3 ? 29 : 2;
        strings[1]=(new String(chars)).intern();
        chars="".toCharArray();
        for (int index=0;index<chars.length;index++)
            chars[index]^=index % 5 == 0 ? 54 : index % 5 == 1 ? 56 : index % 5 == 2 ? 85 : index % 5 == 3 ? 29 : 2;
        strings[2]=(new String(chars)).intern();
        chars="".toCharArray();
        for (int index=0;index<chars.length;index++)
            chars[index]^=index % 5 == 0 ? 54 : index % 5 == 1 ? 56 : index % 5 == 2 ? 85 : index % 5 == 3 ? 29 : 2;
        strings[3]=(new String(chars)).intern();
        fragments=strings;
    }
}
