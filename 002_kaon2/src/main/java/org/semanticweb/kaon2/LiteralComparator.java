package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A total order on literals that ignores the marks of terms: by the left term (deeper first counts as
 * greater), then the right term, then negative above positive. compare returns exactly -1, 0 or 1;
 * clauses keep their atoms in descending order.
 */
public class LiteralComparator implements Comparator<RelationLiteral> {
	public static final LiteralComparator INSTANCE=new LiteralComparator();

	public static void sort(List<RelationLiteral> literals) {
		Collections.sort(literals,Collections.reverseOrder(INSTANCE));
	}

	public int compare(RelationLiteral literal1,RelationLiteral literal2) {
		int result=compareTerms(literal1.getLeft(),literal2.getLeft());
		if (result==0)
			result=compareTerms(literal1.getRight(),literal2.getRight());
		if (result==0)
			result=Boolean.compare(literal2.isPositive(),literal1.isPositive());
		return result;
	}

	/** Variables below other terms and by index; other terms by depth, symbol, then arguments. */
	protected static int compareTerms(Concept term1,Concept term2) {
		if (term1.isVariable() || term2.isVariable()) {
			if (!term1.isVariable() || !term2.isVariable())
				return term1.isVariable() ? -1 : 1;
			return Integer.signum(((VariableTerm)term1).getIndex()-((VariableTerm)term2).getIndex());
		}
		int result=Integer.signum(term1.getDepth()-term2.getDepth());
		if (result==0)
			result=Integer.signum(term1.getTermIndex()-term2.getTermIndex());
		for (int index=0;result==0 && index<term1.getChildCount();index++)
			result=compareTerms(term1.getChild(index),term2.getChild(index));
		return result;
	}
}
