// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import org.omwg.logicalexpression.Conjunction;
import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.logicalexpression.Term;
import org.wsmo.common.IRI;
import org.wsmo.common.Namespace;
import org.wsmo.common.TopEntity;
import org.wsmo.factory.LogicalExpressionFactory;

/** Logical expressions, written as WSML text by toString. */
public class LogicalExpressionFactoryImpl implements LogicalExpressionFactory {
	public LogicalExpression createMemberShipMolecule(Term member, Term concept) {
		return new Membership(member, concept);
	}

	public Conjunction createConjunction(LogicalExpression left, LogicalExpression right) {
		return new And(left, right);
	}

	/** Base of the expressions: toString() is toString(null); equal when their texts are. */
	public abstract static class Expression implements LogicalExpression {
		public String toString() {
			return toString(null);
		}

		public boolean equals(Object o) {
			return o instanceof Expression && o.toString().equals(toString());
		}

		public int hashCode() {
			return toString().hashCode();
		}

		/** An IRI in nsHolder's default namespace by local name, else as _"iri". */
		static String term(Term term, TopEntity nsHolder) {
			if (!(term instanceof IRI)) {
				return term.toString();
			}
			IRI iri = (IRI) term;
			Namespace ns = nsHolder == null ? null : nsHolder.getDefaultNamespace();
			if (ns != null && ns.getIRI().toString().equals(iri.getNamespace())) {
				return iri.getLocalName();
			}
			return "_\"" + iri + "\"";
		}
	}

	static class Membership extends Expression {
		private final Term member, concept;

		Membership(Term member, Term concept) {
			this.member = member;
			this.concept = concept;
		}

		public String toString(TopEntity nsHolder) {
			return term(member, nsHolder) + " memberOf " + term(concept, nsHolder);
		}
	}

	static class And extends Expression implements Conjunction {
		private final LogicalExpression left, right;

		And(LogicalExpression left, LogicalExpression right) {
			this.left = left;
			this.right = right;
		}

		public LogicalExpression getLeftOperand() {
			return left;
		}

		public LogicalExpression getRightOperand() {
			return right;
		}

		public String toString(TopEntity nsHolder) {
			return left.toString(nsHolder) + " and " + right.toString(nsHolder);
		}
	}

	/** An expression kept as the WSML text it was read from. */
	public static class Text extends Expression {
		private final String text;

		public Text(String text) {
			this.text = text;
		}

		public String toString(TopEntity nsHolder) {
			return text;
		}
	}

	/** A variable term, written ?name. */
	public static class Variable implements Term {
		private final String name;

		public Variable(String name) {
			this.name = name;
		}

		public String toString() {
			return "?" + name;
		}
	}
}
