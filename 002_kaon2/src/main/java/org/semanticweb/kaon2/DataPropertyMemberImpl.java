/*
 * Represents the assertion that a data property links a source individual to a target value,
 * stored as the parts property, individual and value, in that order. The factory's subject and
 * object arguments map to the source and target getters.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class DataPropertyMemberImpl extends AxiomImpl implements DataPropertyMember {
	private static final long serialVersionUID=6920065358279733766L;

	protected DataPropertyMemberImpl(Object... parts) {
		super(parts);
	}

	public DataProperty getDataProperty() {
		return part(0);
	}

	public Individual getSourceIndividual() {
		return part(1);
	}

	public Object getTargetValue() {
		return part(2);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static DataPropertyMemberImpl create(DataProperty dataProperty,Individual subject,Object object) {
		return intern(new DataPropertyMemberImpl(dataProperty,subject,object));
	}
}
