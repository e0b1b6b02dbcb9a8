/*
 * Models a query pattern as a view onto slices of shared arrays of child patterns and relation
 * literals, located by offset and count, with mutable parent and next links set from outside. The
 * atoms can be printed with a separator, or with a fixed text when there are none. match picks, in
 * turn, each target atom whose polarity agrees and whose left concept unifies with this pattern's
 * first left concept. From that anchor, matchFrom binary-searches each later substituted atom
 * among the target atoms that follow the previous hit. unify walks concept trees and binds pattern
 * variables into the shared Substitution, which match clears before each anchor.
 */
package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.List;

/**
 * This is an abstract class that defines query patterns. It provides a few
 * support methods for traversing and matching patterns against each other.
 */
public abstract class QueryPattern {
  public static List<QueryPattern> emptyList=Collections.emptyList();
  public static QueryPattern[] emptyArray=new QueryPattern[0];
  
  /**
   * The children and atoms arrays can be shared by several patterns; each pattern sees only the
   * range starting at its offset and spanning its count.
   */
  protected final QueryPattern[] children;
  protected final int childOffset;
  protected final int childCount;
  protected final RelationLiteral[] atoms;
  protected final int atomOffset;
  protected final int atomCount;
  protected QueryPattern parent;
  protected QueryPattern next;
  protected final boolean flag;
  
  public QueryPattern(QueryPattern[] children,int childOffset,int childCount,RelationLiteral[] atoms,int atomOffset,int atomCount,boolean flag) {
    this.children=children;
    this.childOffset=childOffset;
    this.childCount=childCount;
    this.atoms=atoms;
    this.atomOffset=atomOffset;
    this.atomCount=atomCount;
    this.flag=flag;
  }
  
  public boolean isFlag() {
    return flag;
  }
  public final QueryPattern getParent() {
    return parent;
  }
  public final void setParent(QueryPattern parent) {
    this.parent=parent;
  }
  public final QueryPattern getNext() {
    return next;
  }
  public final void setNext(QueryPattern next) {
    this.next=next;
  }
  
  public final int getChildCount() {
    return childCount;
  }
  public final QueryPattern getChild(int index) {
    return children[index+childOffset];
  }
    
  public final int getAtomCount() {
    return atomCount;
  }
  public final RelationLiteral getAtom(int index) {
    return atoms[atomOffset+index];
  }
  /**
   * Writes into the shared array, so any other pattern whose range covers the same slot sees the
   * new atom too.
   */
  public final void setAtom(int index,RelationLiteral atom) {
    atoms[atomOffset+index]=atom;
  }
  
  @Override
  public final String toString() {
    StringBuffer stringBuffer=new StringBuffer();
    appendTo(stringBuffer);
    return stringBuffer.toString();
  }

  /**
   * Atoms are joined by one fixed separator text; a pattern with no atoms prints a separate fixed
   * text instead of nothing.
   */
  public final void appendTo(StringBuffer buffer) {
    int atomCount=getAtomCount();
    if (atomCount==0)
      buffer.append(messages[1]);
    else
      for (int atomIndex=0;atomIndex<atomCount;atomIndex++) {
        if (atomIndex!=0)
          buffer.append(messages[0]);
        getAtom(atomIndex).appendTo(buffer);
      }
  }
  /**
   * Same layout as appendTo(StringBuffer), but each atom is printed through the given term
   * factory.
   */
  public final void appendTo(StringBuffer buffer,TermFactory termFactory) {
    int atomCount=getAtomCount();
    if (atomCount==0)
      buffer.append(messages[1]);
    else
      for (int atomIndex=0;atomIndex<atomCount;atomIndex++) {
        if (atomIndex!=0)
          buffer.append(messages[0]);
        getAtom(atomIndex).appendTo(buffer,termFactory);
      }
  }
  public final String format(TermFactory termFactory) {
    StringBuffer buffer=new StringBuffer();
    appendTo(buffer,termFactory);
    return buffer.toString();
  }
  
  /**
   * Matches this pattern (starting from index 'fromAtom') against the sorted atoms of a target pattern (starting from index 'fromTarget').
   * This method will modify the closure by adding any substitutions.
   * 
   * @param termFactory A term factory for working with terms.
   * @param fromAtom The index of the atom from which the match should start.
   * @param target The pattern whose atoms are matched against this pattern.
   * @param fromTarget The index of the first target atom to consider.
   * @param closure The current substitution that needs to be extended.
   * @return The result of matching this pattern against the given atoms.
   */
  public MatchResult matchFrom(TermFactory termFactory,int fromAtom,QueryPattern target,int fromTarget,Substitution closure) {
    final int length=getAtomCount();
    final int targetLength=target.getAtomCount();
    if (length>targetLength)
      return MatchResult.CANNOT_MATCH;
    // lastTarget only moves forward, so this pattern's atoms must occur in the target in the same
    // relative order.
    for (int thisIndex=fromAtom,lastTarget=fromTarget;thisIndex<length;thisIndex++) {
      RelationLiteral substituted=closure.apply(termFactory,getAtom(thisIndex));
      int from=lastTarget,to=targetLength-1;
      // Fails early when fewer target atoms remain than pattern atoms; for example, with 3 atoms
      // at thisIndex 1 and only target index 4 left, 2 > 1 gives NO_MATCH.
      if (length-thisIndex>to-from+1)
        return MatchResult.NO_MATCH;
      // binary search for the substituted atom among the remaining target atoms
      for (;;) {
        if (from>to)
          return MatchResult.NO_MATCH;
        int mid=(from+to)/2;
        RelationLiteral targetAtom=target.getAtom(mid);
        int comparison=LiteralComparator.INSTANCE.compare(substituted,targetAtom);
        if (comparison==0) {
          // The comparator can call two atoms equal even when they are not equivalent; the search
          // then stops with NO_MATCH and does not try other equal-comparing entries.
          if (!targetAtom.isEquivalentTo(substituted))
            return MatchResult.NO_MATCH;
          else
            lastTarget=mid+1;
          break;
        }
        // A substituted atom that compares greater moves the search toward lower indices, so the
        // target atoms must be ordered descending under LiteralComparator for this search to find
        // them.
        if (comparison>0)
          to=mid-1;
        else
          from=mid+1;
      }
    }
    // PARTIAL_MATCH means every atom of this pattern was found but the target has extra atoms.
    return length==targetLength ? MatchResult.EXACT_MATCH : MatchResult.PARTIAL_MATCH;
  }
  
  public MatchResult match(TermFactory termFactory,QueryPattern target,Substitution closure) {
    final int length=getAtomCount();
    final int targetLength=target.getAtomCount();
    // An empty pattern leaves no bindings and counts as a partial match of any non-empty target.
    if (length==0) {
      closure.clear();
      return targetLength>0 ? MatchResult.PARTIAL_MATCH : MatchResult.CANNOT_MATCH;
    }
    if (length>targetLength)
      return MatchResult.CANNOT_MATCH;
    RelationLiteral firstAtom=getAtom(0);
    Concept firstLeft=firstAtom.getLeft();
    for (int targetIndex=0;targetIndex<targetLength;targetIndex++) {
      // Stops trying anchors once the target atoms left from this index are fewer than this
      // pattern's atoms.
      if (targetLength-targetIndex<length)
        return MatchResult.NO_MATCH;
      RelationLiteral targetAtom=target.getAtom(targetIndex);
      if (firstAtom.isPositive()==targetAtom.isPositive()) {
        Concept targetLeft=targetAtom.getLeft();
        // A first left concept deeper than the candidate's ends the whole match, rather than
        // moving on to the next anchor.
        if (firstLeft.getDepth()-targetLeft.getDepth()>0)
          return MatchResult.NO_MATCH;
        // Cleared for each anchor so that bindings from a failed anchor do not carry over; unify
        // may leave partial bindings behind when it fails.
        closure.clear();
        if (unify(targetLeft,firstLeft,closure)) {
          // Starts again from atom 0 at the anchor index, so the first atom is searched for there
          // as well.
          MatchResult result=matchFrom(termFactory,0,target,targetIndex,closure);
          if (result==MatchResult.PARTIAL_MATCH || result==MatchResult.EXACT_MATCH)
            return result;
        }
      }
    }
    return MatchResult.NO_MATCH;
  }
  
  /**
   * Only the target side (the pattern's concept) may hold variables. A variable accepts only a
   * source whose sign is true and binds on first sight; later sightings must equal that binding.
   * Otherwise term indices must agree, and a true-signed target needs a true-signed source.
   */
  protected final boolean unify(Concept source,Concept target,Substitution closure) {
    source_loop: for (;;) {
      if (target instanceof VariableTerm) {
        if (!source.getSign())
          return false;
        VariableTerm variable=(VariableTerm)target;
        Concept bound=closure.getBinding(variable);
        if (bound==null) {
          closure.bind(variable,source);
          return true;
        }
        else 
          return bound.equals(source);
      }
      if (source.getTermIndex()!=target.getTermIndex())
        return false;
      if (target.getSign() && !source.getSign())
        return false;
      switch (source.getArity()) {
        case 0:
          return true;
        case 1:
          source=source.getArgument(0);
          target=target.getArgument(0);
          // The single argument is handled by looping rather than recursion; binary terms recurse
          // on both arguments, left first, and keep the left side's bindings when checking the
          // right.
          continue source_loop;
        case 2:
          return unify(source.getArgument(0),target.getArgument(0),closure) && unify(source.getArgument(1),target.getArgument(1),closure);
        default:
          throw new IllegalArgumentException(errorMessage);
      }
    }
  }
  
  /**
   * Returns true for any trivially true atom. Otherwise, for each negative atom it scans the run
   * of following atoms with the same left concept and returns true if one of them is positive with
   * the same right concept. Because the scan stops at the first different left concept, such atoms
   * must sit next to each other.
   */
  public final boolean hasJoinVariable() {
    int length=getAtomCount();
    for (int first=0;first<length;first++) {
      RelationLiteral atom=getAtom(first);
      if (atom.isTriviallyTrue())
        return true;
      if (atom.isPositive())
        continue;
      Concept left=atom.getLeft();
      Concept right=atom.getRight();
      for (int second=first+1;second<length;second++) {
        atom=getAtom(second);
        if (!left.isEqualTo(atom.getLeft()))
          break;
        if (atom.isPositive() && right.isEqualTo(atom.getRight()))
          return true;
      }
    }
    return false;
  }
  
  /**
   * Compares atoms position by position, so the same atoms in a different order count as
   * different.
   */
  public boolean hasSameAtoms(QueryPattern otherGoal) {
    if (getAtomCount()!=otherGoal.getAtomCount())
      return false;
    for (int atom=getAtomCount()-1;atom>=0;--atom)
      if (!getAtom(atom).equals(otherGoal.getAtom(atom)))
        return false;
    return true;
  }
  
  // XOR-decodes an obfuscated string literal
  private static String decode(String encoded) {
    char[] chars=encoded.toCharArray();
    for (int index=0;index<chars.length;index++) {
      int key;
      switch (index%5) {
        case 0:
          key=18;
          break;
        case 1:
          key=53;
          break;
        case 2:
          key=96;
          break;
        case 3:
          key=27;
          break;
        default:
          key=14;
          break;
      }
      chars[index]=(char)(chars[index]^key);
    }
    return new String(chars).intern();
  }
  
  static {
    messages=new String[] {decode(""),decode(""),decode("")};
  }

  private static String[] messages;
  /**
   * Java runs static initializers in textual order, so the static block above has already filled
   * messages when this reads index 2.
   */
  private static String errorMessage=messages[2];
  
  public static int toggle;
}
