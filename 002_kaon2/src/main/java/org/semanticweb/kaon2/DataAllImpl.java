/*
 * Represents a universal data restriction, with the list of data properties as part 0 and the data
 * range as part 1. Its complement NNF switches to the existential form over the complemented
 * parts. Its rebuild lets the shared NNF and simplification code produce new instances of this
 * class.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * The parts are the data properties and then the data range, which in the text form is read with the arity that their number gives.
 */
public class DataAllImpl extends DescriptionImpl implements DataAll {
	private static final long serialVersionUID=-3886633566064428532L;

	protected DataAllImpl(Object... parts) {
		super(parts);
	}

	public List<DataProperty> getDataProperties() {
		return part(0);
	}

	public DataRange getDataRange() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public Description getComplementNNF() {
		// Only the range changes, becoming its complement NNF; the property list is not a set,
		// description or range, so transform passes it through unchanged.
		return intern(new DataSomeImpl(transformParts(COMPLEMENT_NNF)));
	}

	protected Description rebuild(Object[] parts) {
		return intern(new DataAllImpl(parts));
	}

	public static DataAllImpl create(DataRange dataRange,List<DataProperty> dataProperties) {
		// The properties go first so that their index matches the getters' part(0) and part(1).
		return intern(new DataAllImpl(listOf(dataProperties),dataRange));
	}

	public static DataAllImpl create(DataRange dataRange,DataProperty... dataProperties) {
		return create(dataRange,Arrays.asList(dataProperties));
	}
}
