package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;

/**
 * Orders data ranges by their kind (see {@link KindVisitor}), then datatypes by URI and arity,
 * negations by their negated data ranges and one-ofs by their values.
 */
public class DataRangeComparator implements Comparator<DataRange> {
	public static final Comparator<DataRange> INSTANCE=new DataRangeComparator();

	public int compare(DataRange dataRange1,DataRange dataRange2) {
		int kind=(Integer)dataRange1.accept(KindVisitor.INSTANCE);
		int otherKind=(Integer)dataRange2.accept(KindVisitor.INSTANCE);
		if (kind!=otherKind)
			return kind-otherKind;
		switch (kind) {
		case 0:
			return EntityComparator.INSTANCE.compare((Datatype)dataRange1,(Datatype)dataRange2);
		case 1:
			return compare(((DataNot)dataRange1).getDataRange(),((DataNot)dataRange2).getDataRange());
		default:
			return CollectionComparator.compareCollections(((DataOneOf)dataRange1).getDataValues(),((DataOneOf)dataRange2).getDataValues(),ValueComparator.INSTANCE);
		}
	}
}
