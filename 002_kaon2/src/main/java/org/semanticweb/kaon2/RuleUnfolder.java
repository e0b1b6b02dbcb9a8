/*
 * Unfolds a set of rules by resolving body literals against the rules that define their
 * predicates, until no indexed body predicate is left. addRule indexes each rule under its named
 * head and body predicates, or sends it straight to resultRules when none is indexable. resolve
 * repeatedly takes a body predicate, pulls every rule using or defining it out of both indexes,
 * and feeds each combination of body rule and defining rules back through addRule as a new
 * resolvent. Predicates that a rule both uses and defines, or defines twice, are excluded and
 * never resolved on. Exclusions and rules are added first; resolve runs last and returns the
 * shared result set.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

public class RuleUnfolder {
  /**
   * Rules placed here are final output and are not looked at again by the indexes.
   */
  protected Set<Rule> resultRules=new HashSet<Rule>();
  /**
   * Keys are named, non-excluded predicates; unindexRule drops emptied sets, so a present key
   * normally maps to at least one rule.
   */
  protected Map<Predicate,Set<Rule>> headIndex=new HashMap<Predicate,Set<Rule>>();
  protected Map<Predicate,Set<Rule>> bodyIndex=new HashMap<Predicate,Set<Rule>>();
  /**
   * Only grows; once excluded, a predicate is no longer used as an index key.
   */
  protected Set<Predicate> excludedPredicates=new HashSet<Predicate>();
  /**
   * Appended to the names of renamed variables; it is never reset, so fresh names differ across
   * all resolvents built by one unfolder.
   */
  protected int freshVariableCounter;

  private static final String markerUri;

  static {
    String _markerUri = "";

    markerUri = _markerUri.intern();
  }

  public void addExcludedPredicates(Collection<? extends Predicate> predicatesToExclude) {
    for (Predicate p : predicatesToExclude)
      exclude(p);
  }

  // the rules indexed under a predicate that becomes excluded are indexed again without it
  protected void exclude(Predicate p) {
    // add returns false for an already excluded predicate, so re-indexing happens once. The rule
    // set is copied because removeRule and addRule change the index maps while the loop runs. A
    // re-added rule with no other indexable predicate moves to resultRules.
    if (excludedPredicates.add(p))
      for (Map<Predicate,Set<Rule>> index : Arrays.asList(headIndex,bodyIndex))
        for (Rule rule : new ArrayList<Rule>(index.getOrDefault(p,Collections.emptySet()))) {
          removeRule(rule);
          addRule(rule);
        }
  }

  /**
   * The optional pre-pass settles some predicates without unfolding. One case is a predicate with
   * no defining rule. The other is a predicate defined by several rules and used by several: with
   * 2 defining and 3 using rules, unfolding would create 3×2 = 6 resolvents, so all five rules are
   * kept as they are instead.
   */
  public Set<Rule> resolve(boolean considerDoublyIndexed) {
    if (considerDoublyIndexed) {
      Iterator<Map.Entry<Predicate,Set<Rule>>> iter=bodyIndex.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<Predicate,Set<Rule>> entry=iter.next();
        Set<Rule> headSet=headIndex.get(entry.getKey());
        if (headSet==null || headSet.isEmpty() || entry.getValue().isEmpty()) {
          // no rule defines the predicate: the rules using it are kept
          resultRules.addAll(entry.getValue());
          headIndex.remove(entry.getKey());
          iter.remove();
        } else if (entry.getValue().size()>1 && headSet.size()>1) {
          // the same predicate occurs in the heads of more than one rule and in bodies of more than one rule
          resultRules.addAll(entry.getValue());
          resultRules.addAll(headSet);
          iter.remove();
        }
      }
    }
    // The predicate is an arbitrary HashMap key. Resolvents re-enter through addRule and may add
    // keys again, so the loop runs until bodyIndex is empty.
    while (!bodyIndex.isEmpty()) {
      Predicate p=bodyIndex.keySet().iterator().next();
      Set<Rule> bodySet=bodyIndex.remove(p);
      // Every rule using or defining p is unindexed everywhere before resolving, so it cannot be
      // picked again under another predicate.
      Set<Rule> headSet=headIndex.remove(p);
      for (Rule rule : bodySet)
        removeRule(rule);
  
      if (headSet!=null) {
        for (Rule rule : headSet)
          removeRule(rule);
        // For each using rule, each defining-rule combination becomes a candidate resolvent.
        if (!excludedPredicates.contains(p))
          for (Rule rule : bodySet)
            resolveOnPredicate(rule,p, headSet);
      }
      else
        resultRules.addAll(bodySet);
    }
    // the rules defining predicates that no remaining body uses
    for (Set<Rule> headSet : headIndex.values())
      resultRules.addAll(headSet);
    return resultRules;
  }

  /**
   * A head predicate that also appears in this rule's body, or twice in its head, is excluded. For
   * example, p(x) :- p(y), q(x) excludes p, so the rule is indexed only under q. Excluding may
   * re-index other rules through exclude, which is why excludedPredicates is checked again
   * afterwards.
   */
  public void addRule(Rule rule) {
    boolean indexed=false;
    Set<Predicate> bodySet=new HashSet<Predicate>();
    for (int bodyIndex=0;bodyIndex<rule.getBodyLength();bodyIndex++) {
      Predicate p=rule.getBodyLiteral(bodyIndex).getPredicate();
      if (isNamedEntity(p))
        bodySet.add(p);
    }
    Set<Predicate> headSet=new HashSet<Predicate>();
    for (int headIndex=0;headIndex<rule.getHeadLength();headIndex++) {
      Predicate p=rule.getHeadLiteral(headIndex).getPredicate();
      if (isNamedEntity(p))
        if (bodySet.contains(p) || headSet.contains(p))
          exclude(p);
        else
          headSet.add(p);
    }
    for (Predicate p : headSet)
      if (!excludedPredicates.contains(p)) {
        indexed=true;
        indexRule(p,rule,headIndex);
      }
    for (Predicate p : bodySet)
      if (!excludedPredicates.contains(p)) {
        indexed=true;
        indexRule(p,rule,this.bodyIndex);
      }
    if (!indexed)
      resultRules.add(rule);
  }

  /**
   * Creates the set on first use, so indexed sets start with one rule.
   */
  protected void indexRule(Predicate p,Rule rule,Map<Predicate,Set<Rule>> index) {
    Set<Rule> ruleSet=index.get(p);
    if (ruleSet==null) {
      ruleSet=new HashSet<Rule>();
      index.put(p,ruleSet);
    }
    ruleSet.add(rule);
  }

  /**
   * Unindexes under every named predicate of the rule; missing entries are ignored, so this also
   * works for rules that were never indexed under some predicate.
   */
  protected void removeRule(Rule rule) {
    for (int bodyIndex=0;bodyIndex<rule.getBodyLength();bodyIndex++) {
      Predicate p=rule.getBodyLiteral(bodyIndex).getPredicate();
      if (isNamedEntity(p))
        unindexRule(p,rule,this.bodyIndex);
    }
    for (int headIndex=0;headIndex<rule.getHeadLength();headIndex++) {
      Predicate p=rule.getHeadLiteral(headIndex).getPredicate();
      if (isNamedEntity(p))
        unindexRule(p,rule,this.headIndex);
    }
  }

  protected void unindexRule(Predicate p,Rule rule,Map<Predicate,Set<Rule>> index) {
    Set<Rule> ruleSet=index.get(p);
    if (ruleSet!=null) {
      ruleSet.remove(rule);
      if (ruleSet.isEmpty())
        index.remove(p);
    }
  }

  /**
   * All occurrences of p are resolved together. For the body p(x), r(x), p(y), the indices are [0,
   * 2], and each candidate fills both positions.
   */
  protected void resolveOnPredicate(Rule rule,Predicate p,Set<Rule> headSet) {
    List<Integer> indices=new ArrayList<Integer>();
    for (int bodyIndex=0;bodyIndex<rule.getBodyLength();bodyIndex++) {
      Predicate bodyPredicate=rule.getBodyLiteral(bodyIndex).getPredicate();
      if (p.equals(bodyPredicate))
        indices.add(bodyIndex);
    }
    Rule[] resolvents=new Rule[indices.size()];
    int[] indicesArray=new int[indices.size()];
    for (int resolventIndex=0;resolventIndex<indices.size();resolventIndex++)
      indicesArray[resolventIndex]=indices.get(resolventIndex);
    combineBodyRules(rule,headSet,resolvents,indicesArray,0);
  }

  /**
   * Builds every tuple of defining rules, one per occurrence, recursively, giving |headSet|^k
   * candidates; for example, 2 defining rules and 2 occurrences give 4. The shared resolvents
   * array is overwritten in place but is read by buildResolvent before the next overwrite.
   */
  protected void combineBodyRules(Rule rule,Set<Rule> headSet,Rule[] resolvents,int[] indices,int currentIndex) {
    if (currentIndex==resolvents.length) {
      Rule newRule=buildResolvent(rule,resolvents,indices);
      if (newRule!=null)
        addRule(newRule);
      return;
    }
    for (Rule headRule : headSet) {
      resolvents[currentIndex]=headRule;
      combineBodyRules(rule,headSet,resolvents,indices,currentIndex+1);
    }
  }

  /**
   * First pass: for each resolved occurrence, the first head literal with the same predicate is
   * matched. Non-variable head arguments bind the body's variables, and a clash gives null. For
   * example, body p(x, y) against head p(a, z) maps x to a, while z is left to applyRuleToLiteral.
   * A second occurrence forcing x to b rejects the candidate.
   */
  protected Rule buildResolvent(Rule rule,Rule[] resolvents,int[] indices) {
    Map<Variable,Term> mapping=new HashMap<Variable,Term>();
    int[] headIndices=new int[resolvents.length];
    for (int resolventIndex=0;resolventIndex<resolvents.length;resolventIndex++) {
      Literal lit=rule.getBodyLiteral(indices[resolventIndex]);
      Predicate p=lit.getPredicate();
      Rule headRule=resolvents[resolventIndex];
      for (int headIndex=0;headIndex<headRule.getHeadLength();headIndex++) {
        Literal headLit=headRule.getHeadLiteral(headIndex);
        if (p.equals(headLit.getPredicate())) {
          headIndices[resolventIndex]=headIndex;
          for (int argIndex=0;argIndex<p.getArity();argIndex++) {
            Term headArg=headLit.getArgument(argIndex);
            if (!(headArg instanceof Variable)) {
              Term bodyArg=lit.getArgument(argIndex);
              if (bodyArg instanceof Variable) {
                Term mapped=mapping.get((Variable)bodyArg);
                if (mapped==null)
                  mapping.put((Variable)bodyArg,headArg);
                else if (!mapped.equals(headArg))
                  return null;
                continue;
              }
              // Two non-variable terms must be equal, or there is no resolvent.
              if (!bodyArg.equals(headArg))
                return null;
            }
          }
          break;
        }
      }
    }
    // Linked sets keep literal order while dropping literals that become duplicates after
    // substitution.
    Set<Literal> resultHead=new LinkedHashSet<Literal>();
    Set<Literal> resultBody=new LinkedHashSet<Literal>();
    Set<Variable> possiblyUnusedVariables=new HashSet<Variable>();
    List<Literal> possiblyUnusedMarkerLiterals=new ArrayList<Literal>();
    for (int headIndex=0;headIndex<rule.getHeadLength();headIndex++) {
      Literal literal=rule.getHeadLiteral(headIndex);
      literal=substituteLiteral(literal,mapping);
      resultHead.add(literal);
    }
    
    for (int bodyIndex=0;bodyIndex<rule.getBodyLength();bodyIndex++) {
      Literal bodyLit=rule.getBodyLiteral(bodyIndex);
      bodyLit=substituteLiteral(bodyLit,mapping);
      int resolventIndex=indexOfBodyLiteral(bodyIndex,indices);
      if (resolventIndex==-1)
        collectLiteral(bodyLit,resultBody,possiblyUnusedVariables,possiblyUnusedMarkerLiterals);
      else if (!applyRuleToLiteral(bodyLit,resolvents[resolventIndex],resultHead,resultBody,possiblyUnusedVariables,possiblyUnusedMarkerLiterals))
        return null;
    }

    // A marker literal is dropped when its variable occurs in some collected non-marker body
    // literal. Otherwise it stays.
    for (Literal lit : possiblyUnusedMarkerLiterals)
      if (possiblyUnusedVariables.contains(lit.getArgumentVariable(0)))
        resultBody.remove(lit);

    if (intersects(resultHead,resultBody)) // tautology encountered
      return null;

    Literal[] headLiterals=new Literal[resultHead.size()];
    resultHead.toArray(headLiterals);
    Literal[] bodyLiterals=new Literal[resultBody.size()];
    resultBody.toArray(bodyLiterals);
    return KAON2Manager.factory().rule(headLiterals,bodyLiterals);
  }

  /**
   * Matches sourceLit against the first head literal of the defining rule that has its predicate;
   * headSet membership guarantees such a literal exists. Head variables bind to sourceLit's
   * arguments, and a variable bound to two different terms, as with head p(z, z) against p(x, y),
   * gives false. The other head literals and the whole body are then renamed with the same
   * mapping, so each unbound variable gets one fresh name throughout.
   */
  protected boolean applyRuleToLiteral(Literal sourceLit,Rule rule,Set<Literal> addToHead,Set<Literal> addToBody,Set<Variable> possiblyUnusedVariables,List<Literal> possiblyUnusedMarkerLiterals) {
    Map<Variable,Term> mapping=new HashMap<Variable,Term>();
    int headIndex=-1;
    Predicate p=sourceLit.getPredicate();
    for (int ruleHeadIndex=0;ruleHeadIndex<rule.getHeadLength();ruleHeadIndex++) {
      Predicate headPred=rule.getHeadLiteral(ruleHeadIndex).getPredicate();
      if (p.equals(headPred)) {
        headIndex=ruleHeadIndex;
        break;
      }
    }
    Literal headLit=rule.getHeadLiteral(headIndex);
    for (int argIndex=0;argIndex<headLit.getArity();argIndex++) {
      Variable var=headLit.getArgumentVariable(argIndex);
      if (var!=null) {
        Term argument=sourceLit.getArgument(argIndex);
        Term previous=mapping.put(var,argument);
        if (previous!=null && !previous.equals(argument))
          return false; // check that we have a  simple unifier
      }
    }
    for (int ruleHeadIndex=0;ruleHeadIndex<rule.getHeadLength();ruleHeadIndex++)
      if (ruleHeadIndex!=headIndex)
        addToHead.add(renameFreshVariables(rule.getHeadLiteral(ruleHeadIndex),mapping));
    
    for (int ruleBodyIndex=0;ruleBodyIndex<rule.getBodyLength();ruleBodyIndex++)
      collectLiteral(renameFreshVariables(rule.getBodyLiteral(ruleBodyIndex),mapping),addToBody,possiblyUnusedVariables,possiblyUnusedMarkerLiterals);
    return true;
  }

  /**
   * Marker literals are recorded separately, and their variables are not counted as used.
   */
  protected void collectLiteral(Literal literal,Set<Literal> addToBody,Set<Variable> possiblyUnusedVariables,List<Literal> possiblyUnusedMarkerLiterals) {
    addToBody.add(literal);
    if (isMarkerPredicate(literal.getPredicate())) {
      possiblyUnusedMarkerLiterals.add(literal);
      return;
    }
    for (int i=literal.getArity()-1;i>=0;i--) {
      Variable var=literal.getArgumentVariable(i);
      if (var!=null)
        possiblyUnusedVariables.add(var);
    }
  }

  /**
   * Returns the occurrence's position in indices, or -1 for a body literal that is not resolved.
   */
  protected int indexOfBodyLiteral(int bodyIndex,int[] indices) {
    for (int i=0;i<indices.length;i++)
      if (bodyIndex==indices[i])
        return i;
    return -1;
  }

  /**
   * With an empty mapping, the same literal object is returned; otherwise a new literal is built.
   */
  protected Literal substituteLiteral(Literal literal,Map<Variable,Term> mapping) {
    if (mapping.isEmpty()) 
      return literal;
    Term[] arguments=new Term[literal.getArity()];
    for (int i=0;i<literal.getArity();i++) {
      Term arg=literal.getArgument(i);
      if (arg instanceof Variable) {
        Term mapped=mapping.get((Variable)arg);
        if (mapped==null)
          arguments[i]=arg;
        else
          arguments[i]=mapped;
      }
      else
        arguments[i]=arg;
    }
    return KAON2Manager.factory().literal(literal.isPositive(),literal.getPredicate(),arguments);
  }

  /**
   * Unmapped variables get a name built from their own name and the counter, and are stored in the
   * mapping so that later occurrences reuse them.
   */
  protected Literal renameFreshVariables(Literal literal,Map<Variable,Term> mapping) {
    Term[] arguments=new Term[literal.getArity()];
    for (int i=0;i<literal.getArity();i++) {
      Term arg=literal.getArgument(i);
      if (arg instanceof Variable) {
        Variable var=(Variable)arg;
        Term mapped=mapping.get(var);
        if (mapped==null) {
          mapped=KAON2Manager.factory().variable(var.getVariableName()+""+(freshVariableCounter++));
          mapping.put((Variable)arg,mapped);
        }
        arguments[i]=mapped;
      }
      else
        arguments[i]=arg;
    }
    return KAON2Manager.factory().literal(literal.isPositive(),literal.getPredicate(),arguments);
  }

  /**
   * Only Entity predicates whose URI passes the prefix check take part in indexing and removal.
   */
  protected boolean isNamedEntity(Predicate p) {
    return p instanceof Entity && ((Entity)p).getURI().startsWith("");
  }

  protected boolean isMarkerPredicate(Predicate p) {
    return p instanceof NonOWLPredicate && markerUri.equals(((NonOWLPredicate)p).getURI()) && p.getArity()==1;
  }

  /**
   * Iterates the smaller set so that the number of lookups is the smaller size.
   */
  protected boolean intersects(Set<?> set1,Set<?> set2) {
    Set<?> smallerSet;
    Set<?> largerSet;
    if (set1.size()<set2.size()) {
      smallerSet=set1;
      largerSet=set2;
    } else {
      smallerSet=set2;
      largerSet=set1;
    }
    for (Object element : smallerSet)
      if (largerSet.contains(element))
        return true;
    return false;
  }
}
