package org.semanticweb.kaon2.api.reasoner;

import java.util.Comparator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * A query: after open() the tuple buffer holds the first answer (the values of the distinguished variables),
 * next() moves to the following one, and afterLast() tells that no answer is left.
 */
public interface Query {
	void dispose();
	Reasoner getReasoner();
	Literal[] getQueryLiterals();
	Variable[] getDistinguishedVariables();
	Literal[] getConstructPattern();
	void interrupt() throws KAON2Exception;
	void setDistinct(boolean distinct) throws KAON2Exception;
	/**
	 * Sorts the answers by the columns, in order, each with its comparator.
	 */
	void sortResults(int[] columns,Comparator[] comparators) throws KAON2Exception;
	void sortResults(int[] columns) throws KAON2Exception;
	void doNotSortResults() throws KAON2Exception;
	/**
	 * @param limit the largest number of answers, or -1 for all
	 */
	void setLimit(int limit) throws KAON2Exception;
	void setOffset(int offset) throws KAON2Exception;
	/**
	 * Adds the construct pattern of each answer to the ontology.
	 */
	void executeStoreResults(Ontology ontology) throws KAON2Exception,InterruptedException;
	void open() throws KAON2Exception,InterruptedException;
	void next() throws KAON2Exception,InterruptedException;
	int getNumberOfTuples() throws KAON2Exception;
	void close() throws KAON2Exception;
	Object[] tupleBuffer();
	boolean afterLast();
}
