package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * The distinct tuples of a predicate, kept as they are added and removed, and queried by nodes.
 */
public class PairRule {
	protected final Predicate predicate;
	protected TupleWriter tuples;

	public PairRule(Predicate predicate,PredicateRelation relation,boolean feedback) {
		this.predicate=predicate;
		tuples=new TupleWriter(new EncodingOptions(predicate.getArity()));
	}

	/**
	 * @param bindPattern the bound columns, or null if none
	 * @param scanPattern not used here
	 */
	public RuleState createNode(EvaluationListener connection,AttributeMap attributes,boolean[] bindPattern,int[][] scanPattern) throws KAON2Exception {
		boolean allBound=bindPattern!=null;
		for (int i=0;allBound && i<bindPattern.length;i++)
			allBound=bindPattern[i];
		if (allBound)
			return connection==null ? new BoundIndexNode(this) : new ConnectedBoundIndexNode(this,connection);
		FreeIndexNode node=connection==null ? new FreeIndexNode(this,tuples.getDecoder().createView()) : new ConnectedFreeIndexNode(this,connection,tuples.getDecoder().createView());
		node.bound=bindPattern;
		return node;
	}

	/**
	 * @return true if the tuple was new
	 */
	public boolean addTuple(Object[] tuple) {
		return tuples.add(tuple,null);
	}

	/**
	 * @return true if the tuple was held
	 */
	public boolean removeTuple(Object[] tuple) {
		return tuples.remove(tuple);
	}

	/**
	 * Forgets the tuples.
	 */
	public void reset(int[] order) {
		tuples.clear();
	}
}
