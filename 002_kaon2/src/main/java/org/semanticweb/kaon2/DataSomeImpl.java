/*
 * Represents an existential data restriction, with the list of data properties as part 0 and the
 * data range as part 1. It is the dual of the universal form: its complement NNF builds a
 * universal restriction from the complemented parts.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;

public class DataSomeImpl extends DescriptionImpl implements DataSome {
	private static final long serialVersionUID=3516723173199664692L;

	protected DataSomeImpl(Object... parts) {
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
		// Only the range is complemented; the property list is not a set, description or range, so
		// it passes through unchanged.
		return intern(new DataAllImpl(transformParts(COMPLEMENT_NNF)));
	}

	protected Description rebuild(Object[] parts) {
		return intern(new DataSomeImpl(parts));
	}

	public static DataSomeImpl create(DataRange dataRange,List<DataProperty> dataProperties) {
		// The properties come first to match the part indexes that the getters read.
		return intern(new DataSomeImpl(listOf(dataProperties),dataRange));
	}

	public static DataSomeImpl create(DataRange dataRange,DataProperty... dataProperties) {
		return create(dataRange,Arrays.asList(dataProperties));
	}
}
