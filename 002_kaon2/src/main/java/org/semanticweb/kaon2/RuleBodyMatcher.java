/*
 * Combines a clause with indexed partner clauses during saturation and turns each combination into
 * new rules. processAtom picks literal positions and processPosition sends each one to index
 * lookups, through the shared leftHandler and rightHandler, and, for binary literals of an
 * EmptyClause, to processJoinTerms, which calls unifyAtoms directly. unifyAtoms forms a new head
 * literal and merges it with both parents' remaining literals into mergeBuffer via mergeAll or
 * mergeSkipping. It then hands that body to RuleBuilder, or to emitResults, which first routes a
 * compound-argument join through an index predicate recorded in PredicateIds. Scratch state lives
 * in instance fields that each call overwrites, so one instance serves one call chain at a time.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleBodyMatcher implements Matcher {
	/**
	 * Collects every literal instantiated during one unifyAtoms call, both resolved literals plus
	 * each body literal the merges touch; it is cleared at the start of that call and later asked
	 * about variables in the merged body.
	 */
	protected final TermSet termSet=new TermSet();
	/**
	 * Slots 0 and 1 of these three-entry arrays describe the left and right parent clauses and
	 * slot 2 the PairAtom carrying the new head literal; unifyAtoms fills them and mergeAll reads
	 * them as parallel sources.
	 */
	protected final QueryPattern[] bodyAtoms=new QueryPattern[3];
	protected final RelationLiteral[] bodyTerms=new RelationLiteral[3];
	protected final Substitution[] bindings;
	protected final int[] bindingPositions;
	/**
	 * Per-source cursor value to skip in mergeAll, that is the resolved literal of each parent;
	 * slot 2 stays -1, which no cursor ever equals, so the head literal is never skipped.
	 */
	protected final int[] positionIndices;
	/**
	 * Output of mergeAll and mergeSkipping; both clear it first, so its contents last only until
	 * the next merge, and emitResults edits it in place.
	 */
	protected final List<RelationLiteral> mergeBuffer;
	/**
	 * Scratch list passed to buildRule, which clears and refills it with the two literals of an
	 * index rule.
	 */
	protected final List<RelationLiteral> headTerms;
	/**
	 * Holds the two parent clauses handed to RuleBuilder; it is kept at exactly two entries so
	 * that set(0) and set(1) are valid.
	 */
	protected final List<QueryPattern> pairAtoms;
	/**
	 * Visit callbacks whose context, atom and results fields are meaningful only while
	 * processForwardPositions or processBodyTerms is running.
	 */
	protected final LeftHandler leftHandler;
	protected final RightHandler rightHandler;

	public RuleBodyMatcher() {
		// Only slot 2 of bodyAtoms is created here; slots 0 and 1 are assigned on each unifyAtoms
		// call.
		this.bodyAtoms[2]=new PairAtom();
		this.bindings=new Substitution[3];
		this.bindingPositions=new int[3];
		this.positionIndices=new int[] { 0, 0, (-1) };
		this.mergeBuffer=new ArrayList<RelationLiteral>();
		this.headTerms=new ArrayList<RelationLiteral>();
		this.pairAtoms=new ArrayList<QueryPattern>();
		// Two null placeholders are needed because List.set throws on an index that does not exist
		// yet.
		this.pairAtoms.add(null);
		this.pairAtoms.add(null);
		this.leftHandler=new LeftHandler(this);
		this.rightHandler=new RightHandler(this);
	}

	/**
	 * Only SingleAtomClause and EmptyClause inputs produce anything. When ranges includes the
	 * head, position 0 alone is processed and the listed positions are ignored; otherwise each
	 * position ranges lists is processed in order.
	 */
	public void processAtom(Saturation context,QueryPattern atom,ArgumentRange ranges,List<QueryPattern> results) {
		// When this flag is true, the loops here and in the other methods stop after one pass and
		// the early exits are skipped; the comments describe the behaviour with the flag false.
		boolean unrolled=SingleAtomClause.unrolled;
		if (atom instanceof SingleAtomClause || atom instanceof EmptyClause) {
			if (ranges.includesHead()) {
				this.processPosition(context,atom,0,results);
				if (!unrolled) return;
			}
			int index=0;
			do {
				if (index>=ranges.getCount()) return;
				this.processPosition(context,atom,ranges.getPosition(index),results);
				index++;
			} while (!unrolled);
		}
	}

	/**
	 * Every literal goes to processBodyTerms; a positive literal first goes to
	 * processForwardPositions, and a binary literal of an EmptyClause also goes to
	 * processJoinTerms.
	 */
	protected void processPosition(Saturation context,QueryPattern atom,int position,List<QueryPattern> results) {
		RelationLiteral literal=atom.getAtom(position);
		if (literal.isPositive()) {
			this.processForwardPositions(context,atom,position,results);
		}
		this.processBodyTerms(context,atom,position,results);
		if (atom instanceof EmptyClause && literal.getLeft().getChildCount()==2) {
			this.processJoinTerms(context,atom,position,results);
		}
	}

	/**
	 * Looks the literal's left term up in three indexes in turn, telling leftHandler which one
	 * through side: -1 for leftIndex, 0 for zeroIndex and 1 for oneIndex.
	 */
	protected void processForwardPositions(Saturation context,QueryPattern atom,int position,List<QueryPattern> results) {
		RuleIndex ruleIndex=(RuleIndex)context.index();
		this.leftHandler.context=context;
		this.leftHandler.atom=atom;
		this.leftHandler.position=position;
		this.leftHandler.results=results;
		Concept term=atom.getAtom(position).getLeft();
		this.leftHandler.side=(-1);
		ruleIndex.leftIndex().visit(term,this.leftHandler);
		this.leftHandler.side=0;
		ruleIndex.zeroIndex().visit(term,this.leftHandler);
		this.leftHandler.side=1;
		ruleIndex.oneIndex().visit(term,this.leftHandler);
		// Clearing these fields stops the handler from keeping the caller's clause and result
		// list; position and side are left as they are.
		this.leftHandler.context=null;
		this.leftHandler.atom=null;
		this.leftHandler.results=null;
	}

	/**
	 * Queries conceptIndex with up to three keys: the left term itself (side -1) and its first and
	 * second children (sides 0 and 1). Variables are never used as keys, so a term with a variable
	 * first child and a constant second child triggers only the side -1 and side 1 visits.
	 */
	protected void processBodyTerms(Saturation context,QueryPattern atom,int position,List<QueryPattern> results) {
		RuleIndex ruleIndex=(RuleIndex)context.index();
		this.rightHandler.context=context;
		this.rightHandler.atom=atom;
		this.rightHandler.position=position;
		this.rightHandler.results=results;
		Concept term=atom.getAtom(position).getLeft();
		if (!term.isVariable()) {
			this.rightHandler.side=(-1);
			ruleIndex.conceptIndex().visit(term,this.rightHandler);
		}
		if (term.getChildCount()>=1) {
			Concept argument=term.getChild(0);
			if (!argument.isVariable()) {
				this.rightHandler.side=0;
				ruleIndex.conceptIndex().visit(argument,this.rightHandler);
			}
		}
		if (term.getChildCount()>=2) {
			Concept argument=term.getChild(1);
			if (!argument.isVariable()) {
				this.rightHandler.side=1;
				ruleIndex.conceptIndex().visit(argument,this.rightHandler);
			}
		}
		this.rightHandler.context=null;
		this.rightHandler.atom=null;
		this.rightHandler.results=null;
	}

	/**
	 * Finds clauses whose indexed binary literal matches by predicate and both argument indices. A
	 * positive literal is the left side of unifyAtoms against each leftMatches hit, after which
	 * the method returns; a negative literal is the right side against each rightMatches hit. Side
	 * -1 makes unifyAtoms build the head from the two right-hand sides.
	 */
	protected void processJoinTerms(Saturation context,QueryPattern atom,int position,List<QueryPattern> results) {
		boolean unrolled=SingleAtomClause.unrolled;
		RuleIndex ruleIndex=(RuleIndex)context.index();
		RelationLiteral literal=atom.getAtom(position);
		Concept term=literal.getLeft();
		Concept termLeft=term.getChild(0);
		Concept termRight=term.getChild(1);
		if (literal.isPositive()) {
			MatchCursor cursor=ruleIndex.leftMatches().find(term.getTermIndex(),termLeft.getTermIndex(),termRight.getTermIndex());
			while (!cursor.isDone()) {
				QueryPattern partner=(QueryPattern)cursor.current();
				int partnerPosition=cursor.index();
				this.unifyAtoms(context,atom,position,Substitution.IDENTITY,partner,partnerPosition,Substitution.IDENTITY,(-1),results);
				cursor.advance();
				if (unrolled) break;
			}
			if (!unrolled) return;
		}
		MatchCursor cursor=ruleIndex.rightMatches().find(term.getTermIndex(),termLeft.getTermIndex(),termRight.getTermIndex());
		while (!cursor.isDone()) {
			QueryPattern partner=(QueryPattern)cursor.current();
			int partnerPosition=cursor.index();
			this.unifyAtoms(context,partner,partnerPosition,Substitution.IDENTITY,atom,position,Substitution.IDENTITY,(-1),results);
			cursor.advance();
			if (unrolled) break;
		}
	}

	/**
	 * Returns the term index of the second literal's left term in the first FactClause stored
	 * under constantsId; other entries are passed over. Without such a fact, a name is built from
	 * two stored strings around the text of the object registered under constantsId, and its
	 * predicate id is fetched from the term factory.
	 */
	protected int resolveTermIndex(Saturation context,int constantsId) {
		for (Iterator iterator=((RuleIndex)context.index()).factsByPredicate().atIndex(constantsId);iterator.hasNext();) {
			QueryPattern fact=(QueryPattern)iterator.next();
			if (fact instanceof FactClause) {
				return fact.getAtom(1).getLeft().getTermIndex();
			}
			if (SingleAtomClause.unrolled) break;
		}
		TermFactory termFactory=context.termFactory();
		Object constantsObject=termFactory.getObject(constantsId);
		String indexObjectURI=strings[4]+constantsObject+strings[0];
		return termFactory.getInt(EntityKind.PREDICATE,0,indexObjectURI,1);
	}

	/**
	 * Builds one resolvent of leftAtom at leftPosition with rightAtom at rightPosition under the
	 * given substitutions and appends the rules it yields to results. The head literal takes the
	 * right literal's polarity and right-hand side; its left-hand side depends on side, as traced
	 * below.
	 */
	public void unifyAtoms(Saturation context,QueryPattern leftAtom,int leftPosition,Substitution leftSubstitution,QueryPattern rightAtom,int rightPosition,Substitution rightSubstitution,int side,List<QueryPattern> results) {
		boolean unrolled=SingleAtomClause.unrolled;
		RuleIndex ruleIndex=(RuleIndex)context.index();
		RuleBuilder ruleBuilder=ruleIndex.ruleBuilder();
		TermFactory termFactory=context.termFactory();
		RelationLiteral leftAtomInstantiated=leftSubstitution.apply(termFactory,leftAtom.getAtom(leftPosition));
		RelationLiteral rightAtomInstantiated=rightSubstitution.apply(termFactory,rightAtom.getAtom(rightPosition));
		this.termSet.clear();
		this.termSet.add(leftAtomInstantiated);
		this.termSet.add(rightAtomInstantiated);
		// Ordering guard: a positive right literal is resolved only when the left literal sorts
		// strictly before it, so two positive literals comparing 0 or 1 yield nothing.
		if (!rightAtomInstantiated.isPositive() || LiteralComparator.INSTANCE.compare(leftAtomInstantiated,rightAtomInstantiated)<0) {
			RelationLiteral headTerm;
			resolve: {
				// Side -1 pairs the two right-hand sides directly: a left literal with right-hand
				// side s and a right literal with right-hand side t give a literal over s and t
				// with the right literal's polarity.
				if (side==(-1)) {
					headTerm=termFactory.literal(rightAtomInstantiated.isPositive(),leftAtomInstantiated.getRight(),rightAtomInstantiated.getRight());
					if (!unrolled) break resolve;
				}
				// Otherwise the left literal's right-hand side is placed into the right literal's
				// left term. A one-child term has its child replaced; a two-child term has child 0
				// replaced for side 0 and child 1 for side 1. Any other child count or side throws
				// IllegalArgumentException.
				Concept headLeft=rightAtomInstantiated.getLeft();
				Concept headRight=leftAtomInstantiated.getRight();
				Concept headLeftLeft;
				replace: {
					switch (headLeft.getChildCount()) {
						case 1:{
							headLeftLeft=termFactory.unaryTerm(false,headLeft.getTermIndex(),headRight);
							if (!unrolled) break replace;
							break;
						}
						case 2:{
							break;
						}
						default:{
							throw new IllegalArgumentException(strings[3]);
						}
					}
					sides: {
						switch (side) {
							case 0:{
								headLeftLeft=termFactory.binaryTerm(false,headLeft.getTermIndex(),headRight,headLeft.getChild(1));
								if (!unrolled) break replace;
								break;
							}
							case 1:{
								break;
							}
							default:{
								break sides;
							}
						}
						headLeftLeft=termFactory.binaryTerm(false,headLeft.getTermIndex(),headLeft.getChild(0),headRight);
						if (!unrolled) break replace;
					}
					throw new IllegalArgumentException(strings[2]);
				}
				headTerm=termFactory.literal(rightAtomInstantiated.isPositive(),headLeftLeft,rightAtomInstantiated.getRight());
			}
			// A trivially true head yields no rule.
			if (!headTerm.isTriviallyTrue()) {
				merge: {
					// a negative literal with equal sides is dropped from the merged body
					if (!headTerm.isPositive() && headTerm.getLeft().isEqualTo(headTerm.getRight())) {
						mergeSkipping(termFactory,this.termSet,leftAtom,leftSubstitution,0,leftPosition,rightAtom,rightSubstitution,0,rightPosition);
						if (!unrolled) break merge;
					}
					// Three-way merge of both parent bodies, minus their resolved literals, with
					// the head literal held in the PairAtom; every source is read from position 0.
					this.bodyAtoms[0]=leftAtom;
					this.bodyAtoms[1]=rightAtom;
					((PairAtom)this.bodyAtoms[2]).setLiteral(headTerm);
					this.bindings[0]=leftSubstitution;
					this.bindings[1]=rightSubstitution;
					this.bindings[2]=Substitution.IDENTITY;
					this.bindingPositions[2]=this.bindingPositions[1]=this.bindingPositions[0]=0;
					this.positionIndices[0]=leftPosition;
					this.positionIndices[1]=rightPosition;
					this.mergeAll(termFactory,this.termSet,this.bodyAtoms,this.bindings,this.bindingPositions,this.positionIndices,this.bodyTerms,3);
				}
				// The result uses negation as failure when either parent is an EmptyClause;
				// hasVariables is what termSet reports for the merged body.
				boolean hasNegationAsFailure=leftAtom instanceof EmptyClause || rightAtom instanceof EmptyClause;
				boolean hasVariables=this.termSet.containsVariables(this.mergeBuffer);
				this.pairAtoms.set(0,leftAtom);
				this.pairAtoms.set(1,rightAtom);
				// For a HeadClause right parent the first applicable builder wins: an index
				// rewrite through emitResults when hasPendingJoin holds, else a negated rule, else
				// joinLeft when the head term's first argument has no children, else joinRight.
				if (rightAtom instanceof HeadClause) {
					if (this.hasPendingJoin(this.mergeBuffer,headTerm,hasNegationAsFailure)) {
						this.emitResults(context,this.mergeBuffer,leftAtom,rightAtom,hasNegationAsFailure,results);
						if (!unrolled) return;
					}
					if (hasNegationAsFailure) {
						results.add(ruleBuilder.negated(this.pairAtoms,this.mergeBuffer,hasVariables));
						if (!unrolled) return;
					}
					if (headTerm.getLeft().getChild(0).getChildCount()==0) {
						results.add(ruleBuilder.joinLeft(this.pairAtoms,this.mergeBuffer,hasVariables));
						if (!unrolled) return;
					}
					{
						results.add(ruleBuilder.joinRight(this.pairAtoms,this.mergeBuffer,hasVariables));
						if (!unrolled) return;
					}
				}
				// Any other right parent yields a negated rule when negation as failure is
				// involved and a plain rule otherwise.
				if (hasNegationAsFailure) {
					results.add(ruleBuilder.negated(this.pairAtoms,this.mergeBuffer,hasVariables));
					if (!unrolled) return;
				}
				results.add(ruleBuilder.plain(this.pairAtoms,this.mergeBuffer,hasVariables));
			}
		}
	}

	/**
	 * True when the head's left term has a compound argument (either of its two children has
	 * children of its own) and either negation as failure is involved or atoms holds a literal
	 * other than head, compared by reference, that is not unary or whose argument is compound.
	 */
	protected boolean hasPendingJoin(List<RelationLiteral> atoms,RelationLiteral head,boolean hasNegationAsFailure) {
		Concept headLeft=head.getLeft();
		if (headLeft.getChild(0).getChildCount()>0 || headLeft.getChild(1).getChildCount()>0) {
			if (hasNegationAsFailure) {
				return true;
			}
			for (int index=atoms.size()-1;index>=0;index--) {
				RelationLiteral bodyAtom=atoms.get(index);
				if ((bodyAtom!=head) && (!bodyAtom.isUnaryAtom() || bodyAtom.getLeft().getChild(0).getChildCount()!=0)) {
					return true;
				}
				if (SingleAtomClause.unrolled) return false;
			}
		}
		return false;
	}

	/**
	 * Merges count sources into mergeBuffer. Each round reads every unexhausted source at its
	 * cursor, passing over endings[x] once, instantiates the literal and keeps the one that
	 * compare ranks above the current pick (result -1). Literals comparing 0 are combined with
	 * mergeLiterals. Only the chosen source then advances, or, when a combination is the pick,
	 * each source whose current literal isSameAs it advances.
	 */
	protected void mergeAll(TermFactory termFactory,TermSet termSet,QueryPattern[] atoms,Substitution[] substitutions,int[] positions,int[] endings,RelationLiteral[] terms,int count) {
		boolean unrolled=SingleAtomClause.unrolled;
		this.mergeBuffer.clear();
		while (true) {
			RelationLiteral first=null;
			int min=(-1);
			for (int x=0;x<count;x++) {
				QueryPattern atom=atoms[x];
				// Skips the resolved literal: a left body of three literals resolved at position 1
				// contributes only literals 0 and 2.
				if (positions[x]==endings[x]) {
					positions[x]++;
				}
				if (positions[x]<atom.getAtomCount()) {
					terms[x]=substitutions[x].apply(termFactory,atom.getAtom(positions[x]));
					termSet.add(terms[x]);
					pick: {
						if (first==null) {
							first=terms[x];
							min=x;
							if (!unrolled) break pick;
						}
						switch (LiteralComparator.INSTANCE.compare(first,terms[x])) {
							case (-1):{
								first=terms[x];
								min=x;
								if (!unrolled) break;
							}
							// A min of -1 records that no single source owns the combined pick.
							case 0:{
								first=termFactory.mergeLiterals(first,terms[x]);
								min=(-1);
								if (!unrolled) break;
							}
							default:{
								break;
							}
						}
					}
				}
				if (unrolled) break;
			}
			// No source had a literal left, so the merge is complete.
			if (first==null) return;
			this.mergeBuffer.add(first);
			if (min!=(-1)) {
				positions[min]++;
				if (!unrolled) continue;
			}
			for (int x=0;x<count;x++) {
				QueryPattern atom=atoms[x];
				if (positions[x]<atom.getAtomCount()) {
					if (terms[x].isSameAs(first)) {
						positions[x]++;
					}
				}
				if (unrolled) break;
			}
			if (unrolled) break;
		}
	}

	/**
	 * Two-way form of mergeAll, used when the head literal is dropped. It merges the parent bodies
	 * from leftPosition and rightPosition, skipping leftEnding and rightEnding. A compare result
	 * of -1 takes the right literal, 1 takes the left and 0 combines both; the remainder of
	 * whichever body is left over is then appended.
	 */
	protected void mergeSkipping(TermFactory termFactory,TermSet termSet,QueryPattern leftAtom,Substitution leftSubstitution,int leftPosition,int leftEnding,QueryPattern rightAtom,Substitution rightSubstitution,int rightPosition,int rightEnding) {
		boolean unrolled=SingleAtomClause.unrolled;
		this.mergeBuffer.clear();
		while (leftPosition<leftAtom.getAtomCount() && rightPosition<rightAtom.getAtomCount()) {
			if (leftPosition==leftEnding) {
				leftPosition++;
				if (!unrolled) continue;
			}
			if (rightPosition==rightEnding) {
				rightPosition++;
				if (!unrolled) continue;
			}
			RelationLiteral leftAtomInstantiated=leftSubstitution.apply(termFactory,leftAtom.getAtom(leftPosition));
			RelationLiteral rightAtomInstantiated=rightSubstitution.apply(termFactory,rightAtom.getAtom(rightPosition));
			termSet.add(leftAtomInstantiated);
			termSet.add(rightAtomInstantiated);
			emit: {
				takeLeft: {
					switch (LiteralComparator.INSTANCE.compare(leftAtomInstantiated,rightAtomInstantiated)) {
						case (-1):{
							this.mergeBuffer.add(rightAtomInstantiated);
							rightPosition++;
							if (!unrolled) break emit;
							break;
						}
						case 0:{
							break;
						}
						case 1:{
							break takeLeft;
						}
						default:{
							break emit;
						}
					}
					this.mergeBuffer.add(termFactory.mergeLiterals(leftAtomInstantiated,rightAtomInstantiated));
					leftPosition++;
					rightPosition++;
					if (!unrolled) break emit;
				}
				this.mergeBuffer.add(leftAtomInstantiated);
				leftPosition++;
			}
			if (unrolled) break;
		}
		// Once one body is exhausted the other's remaining literals are copied in order, still
		// omitting its resolved position.
		while (leftPosition<leftAtom.getAtomCount()) {
			if (leftPosition!=leftEnding) {
				RelationLiteral leftTerm=leftSubstitution.apply(termFactory,leftAtom.getAtom(leftPosition));
				termSet.add(leftTerm);
				this.mergeBuffer.add(leftTerm);
			}
			leftPosition++;
			if (unrolled) break;
		}
		while (rightPosition<rightAtom.getAtomCount()) {
			if (rightPosition!=rightEnding) {
				RelationLiteral rightTerm=rightSubstitution.apply(termFactory,rightAtom.getAtom(rightPosition));
				termSet.add(rightTerm);
				this.mergeBuffer.add(rightTerm);
			}
			rightPosition++;
			if (unrolled) break;
		}
	}

	/**
	 * Rewrites the merged body so that its compound-argument join goes through an index predicate.
	 * The literal chosen is the first positive binary one with a compound argument. If its second
	 * argument is a variable, argument 0 is the constants side and the rule type comes from
	 * resolveTermIndex; otherwise argument 1 is, and the rule type is the literal's own predicate.
	 */
	protected void emitResults(Saturation context,List<RelationLiteral> atoms,QueryPattern leftClause,QueryPattern rightClause,boolean hasNegationAsFailure,List<QueryPattern> results) {
		boolean unrolled=SingleAtomClause.unrolled;
		this.pairAtoms.set(0,leftClause);
		this.pairAtoms.set(1,rightClause);
		RuleIndex ruleIndex=(RuleIndex)context.index();
		RuleBuilder ruleBuilder=ruleIndex.ruleBuilder();
		Concept headLeft=null;
		int bodyIndex=(-1);
		// Expects such a literal to exist; bodyIndex records its slot so it can be replaced.
		for (int index=0;index<atoms.size();index++) {
			RelationLiteral bodyAtom=atoms.get(index);
			if (bodyAtom.isPositive()) {
				Concept bodyTerm=bodyAtom.getLeft();
				if (bodyTerm.getChildCount()==2) {
					if (bodyTerm.getChild(0).getChildCount()>0 || bodyTerm.getChild(1).getChildCount()>0) {
						headLeft=bodyTerm;
						bodyIndex=index;
						break;
					}
				}
			}
		}
		int headId=headLeft.getTermIndex();
		int constantsIndex;
		int constantsId;
		Concept constantsTerm;
		int ruleType;
		resolve: {
			if (headLeft.getChild(1) instanceof org.semanticweb.kaon2.VariableTerm) {
				constantsIndex=2;
				constantsId=headLeft.getChild(0).getTermIndex();
				constantsTerm=headLeft.getChild(1);
				ruleType=this.resolveTermIndex(context,headId);
				if (!unrolled) break resolve;
			}
			constantsIndex=1;
			constantsId=headLeft.getChild(1).getTermIndex();
			constantsTerm=headLeft.getChild(1).getChild(0);
			ruleType=headId;
		}
		TermFactory termFactory=context.termFactory();
		PredicateIds predicateIds=((RuleIndex)context.index()).predicateIds();
		// A lookup result of -1 means the pair is new: a predicate and its defining rule from
		// buildRule are created, the rule is emitted and the id is stored, so later calls with the
		// same pair reuse it.
		int indexObjectId=predicateIds.lookup(ruleType,constantsId);
		if (indexObjectId==(-1)) {
			String indexObjectURI=describeIndices(termFactory,ruleType,constantsId);
			indexObjectId=termFactory.getInt(EntityKind.PREDICATE,0,indexObjectURI,1);
			QueryPattern indexRule=buildRule(termFactory,ruleBuilder,indexObjectId,headId,constantsId,constantsIndex,this.headTerms,this.pairAtoms);
			results.add(indexRule);
			predicateIds.store(ruleType,constantsId,indexObjectId);
		}
		// The join literal is replaced by a positive unary literal of the index predicate over the
		// constants term, then the body is re-sorted and emitted as a negated or plain rule with
		// hasVariables false.
		RelationLiteral constantsAtom=termFactory.unaryLiteral(true,termFactory.unaryTerm(false,indexObjectId,constantsTerm));
		atoms.set(bodyIndex,constantsAtom);
		LiteralComparator.sort(atoms);
		if (hasNegationAsFailure) {
			results.add(ruleBuilder.negated(this.pairAtoms,atoms,false));
			if (!unrolled) return;
		}
		results.add(ruleBuilder.plain(this.pairAtoms,atoms,false));
	}

	/**
	 * Builds the rule defining an index predicate as two literals: slot 0 is a positive literal of
	 * ruleId over X0 and the constantsId term on X0, and slot 1 is a negative literal indexId(X0).
	 * constantsIndex 1 puts X0 first and uses joinLeft; any other value puts it second and uses
	 * joinRight.
	 */
	public static QueryPattern buildRule(TermFactory termFactory,RuleBuilder ruleBuilder,int indexId,int ruleId,int constantsId,int constantsIndex,List<RelationLiteral> indexAtom,List<QueryPattern> indexRule) {
		indexAtom.clear();
		// Placeholder so slot 0 can be filled after slot 1 is added.
		indexAtom.add(null);
		VariableTerm variableTerm=termFactory.getVariable(0);
		Concept constantsTerm=termFactory.unaryTerm(true,constantsId,variableTerm);
		indexAtom.add(termFactory.unaryLiteral(false,termFactory.unaryTerm(false,indexId,variableTerm)));
		if (constantsIndex==1) {
			indexAtom.set(0,termFactory.unaryLiteral(true,termFactory.binaryTerm(false,ruleId,variableTerm,constantsTerm)));
			return ruleBuilder.joinLeft(indexRule,indexAtom,false);
		}
		else {
			indexAtom.set(0,termFactory.unaryLiteral(true,termFactory.binaryTerm(false,ruleId,constantsTerm,variableTerm)));
			return ruleBuilder.joinRight(indexRule,indexAtom,false);
		}
	}

	/**
	 * Names an index predicate by joining two stored strings around the text forms of the objects
	 * registered under ruleObjectId and constantsId.
	 */
	public static String describeIndices(TermFactory termFactory,int ruleObjectId,int constantsId) {
		Object ruleObject=termFactory.getObject(ruleObjectId);
		Object constantsObject=termFactory.getObject(constantsId);
		return strings[1]+ruleObject.toString()+""+constantsObject.toString()+strings[0];
	}

	// decodes the obfuscated message strings
	static {
	// Each of the five entries is produced by XOR-ing every character with a key that cycles
	// through five values by position, then interned.
	String[] str=new String[5];
	char[] ach="".toCharArray();
	for (int pos=0;pos<ach.length;pos++) {
		switch (pos%5) {
			case 0: ach[pos]^=121;break;
			case 1: ach[pos]^=82;break;
			case 2: ach[pos]^=22;break;
			case 3: ach[pos]^=86;break;
			default: ach[pos]^=74;
		}
	}
	str[0]=new String(ach).intern();

	ach="".toCharArray();
	for (int pos=0;pos<ach.length;pos++) {
		switch (pos%5) {
			case 0: ach[pos]^=121;break;
			case 1: ach[pos]^=82;break;
			case 2: ach[pos]^=22;break;
			case 3: ach[pos]^=86;break;
			default: ach[pos]^=74;
		}
	}
	str[1]=new String(ach).intern();

	ach="".toCharArray();
	for (int pos=0;pos<ach.length;pos++) {
		switch (pos%5) {
			case 0: ach[pos]^=121;break;
			case 1: ach[pos]^=82;break;
			case 2: ach[pos]^=22;break;
			case 3: ach[pos]^=86;break;
			default: ach[pos]^=74;
		}
	}
	str[2]=new String(ach).intern();

	ach="".toCharArray();
	for (int pos=0;pos<ach.length;pos++) {
		switch (pos%5) {
			case 0: ach[pos]^=121;break;
			case 1: ach[pos]^=82;break;
			case 2: ach[pos]^=22;break;
			case 3: ach[pos]^=86;break;
			default: ach[pos]^=74;
		}
	}
	str[3]=new String(ach).intern();

	ach="".toCharArray();
	for (int pos=0;pos<ach.length;pos++) {
		switch (pos%5) {
			case 0: ach[pos]^=121;break;
			case 1: ach[pos]^=82;break;
			case 2: ach[pos]^=22;break;
			case 3: ach[pos]^=86;break;
			default: ach[pos]^=74;
		}
	}
	str[4]=new String(ach).intern();

	RuleBodyMatcher.strings=str;
	}

	/**
	 * Has no initializer, so the array assigned by the static block above stays in place.
	 */
	private static String[] strings;
}
