/*
 * Turns the bracketed text form into axiom objects. The tokenizer-based parse opens a form and
 * reads its keyword, then sends rules to BasicRule.parse and every other keyword to parseForm.
 * parseForm reads the parts for that keyword and builds the axiom through the interning factory of
 * that axiom class, after which the form is closed. The string and reader entry points wrap that
 * parse in ParserSupport.parseFully, while parseAxioms gives one tokenizer to an AxiomIterator
 * that calls the same parse once per axiom.
 */
package org.semanticweb.kaon2;

import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * Base of the axioms; reads axioms from the text form.
 */
public abstract class AxiomImpl extends AbortFlag implements Axiom {
	private static final long serialVersionUID=-1998519707364542146L;

	protected AxiomImpl(Object... parts) {
		super(parts);
	}

	public static Axiom parse(String text,Namespaces namespaces) throws KAON2Exception {
		// Wraps the string in a reader and uses the reader entry point.
		return parse(new StringReader(text),namespaces);
	}

	public static Axiom parse(Reader reader,Namespaces namespaces) throws KAON2Exception {
		// The lambda lets parseFully run the tokenizer-based parse on a tokenizer it creates for
		// the reader.
		return ParserSupport.parseFully(reader,tokenizer -> parse(tokenizer,namespaces));
	}

	/**
	 * @return the axioms of the text, one after the other
	 */
	public static AxiomIterator parseAxioms(Reader reader,Namespaces namespaces) throws KAON2Exception {
		// Only creates the tokenizer; no axiom is read until the iterator's next is called.
		return new AxiomIterator(ParserSupport.createTokenizer(reader),namespaces);
	}

	/**
	 * Reads an axiom <code>[keyword part ...]</code>, the keyword being the name of the factory method
	 * (<code>[subClassOf A B]</code>, <code>[classMember A i]</code>, ...), or a rule <code>[rule [literal ...] [literal ...]]</code>
	 * with its head and body literals (see {@link LiteralFactory#parse}).
	 */
	public static Axiom parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		// openForm returns the keyword; only non-rule forms call advance, so BasicRule.parse
		// starts from the position openForm left.
		String keyword=ParserSupport.openForm(tokenizer);
		if (keyword.equals("rule"))
			return ParserSupport.closeForm(tokenizer,BasicRule.parse(tokenizer,namespaces));
		ParserSupport.advance(tokenizer);
		// The parts are read first, and the axiom built from them is passed to closeForm, whose
		// return value is the result.
		return ParserSupport.closeForm(tokenizer,parseForm(keyword,tokenizer,namespaces));
	}

	protected static Axiom parseForm(String keyword,StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		// Each reader reads one part per call, and Java evaluates method arguments left to right,
		// so subClassOf reads the sub description before the super description, and
		// objectPropertyMember reads the source before the target.
		ParserSupport.Reading<Description> description=t -> DescriptionImpl.parse(t,namespaces);
		ParserSupport.Reading<ObjectProperty> objectProperty=t -> ParserSupport.readObjectProperty(t,namespaces);
		ParserSupport.Reading<DataProperty> dataProperty=t -> ParserSupport.readDataProperty(t,namespaces);
		ParserSupport.Reading<Individual> individual=t -> ParserSupport.readIndividual(t,namespaces);
		switch (keyword) {
		case "annotation":
			// The property is read as a URI, the entity with its kind, and the value as a raw
			// value; the entity is cast to OWLEntity, so a result of another type fails with
			// ClassCastException.
			return AnnotationImpl.create(AnnotationPropertyImpl.create(ParserSupport.readURI(tokenizer,namespaces)),(OWLEntity)ParserSupport.readEntity(tokenizer,namespaces),ParserSupport.readValue(tokenizer));
		case "deprecation":
			return DeprecationImpl.create((OWLEntity)ParserSupport.readEntity(tokenizer,namespaces));
		case "subClassOf":
			return SubClassOfImpl.create(description.read(tokenizer),description.read(tokenizer));
		case "equivalentClasses":
			// The n-ary forms read parts until the closing bracket, so [equivalentClasses A B C]
			// yields three descriptions.
			return EquivalentClassesImpl.create(ParserSupport.readUntilClose(tokenizer,description));
		case "disjointClasses":
			return DisjointClassesImpl.create(ParserSupport.readUntilClose(tokenizer,description));
		case "dataPropertyAttribute":
			// A property attribute is one integer after the property.
			return DataPropertyAttributeImpl.create(dataProperty.read(tokenizer),ParserSupport.readInt(tokenizer));
		case "dataPropertyDomain":
			return DataPropertyDomainImpl.create(dataProperty.read(tokenizer),description.read(tokenizer));
		case "dataPropertyRange":
			// The range is read by DataRangeImpl.parse instead of the description reader.
			return DataPropertyRangeImpl.create(dataProperty.read(tokenizer),DataRangeImpl.parse(tokenizer,1,namespaces));
		case "subDataPropertyOf":
			return SubDataPropertyOfImpl.create(dataProperty.read(tokenizer),dataProperty.read(tokenizer));
		case "equivalentDataProperties":
			return EquivalentDataPropertiesImpl.create(ParserSupport.readUntilClose(tokenizer,dataProperty));
		case "objectPropertyAttribute":
			return ObjectPropertyAttributeImpl.create(objectProperty.read(tokenizer),ParserSupport.readInt(tokenizer));
		case "inverseObjectProperties":
			return InverseObjectPropertiesImpl.create(objectProperty.read(tokenizer),objectProperty.read(tokenizer));
		case "objectPropertyDomain":
			return ObjectPropertyDomainImpl.create(objectProperty.read(tokenizer),description.read(tokenizer));
		case "objectPropertyRange":
			return ObjectPropertyRangeImpl.create(objectProperty.read(tokenizer),description.read(tokenizer));
		case "subObjectPropertyOf":
			return SubObjectPropertyOfImpl.create(objectProperty.read(tokenizer),objectProperty.read(tokenizer));
		case "equivalentObjectProperties":
			return EquivalentObjectPropertiesImpl.create(ParserSupport.readUntilClose(tokenizer,objectProperty));
		case "classMember":
			return ClassMemberImpl.create(description.read(tokenizer),individual.read(tokenizer));
		case "dataPropertyMember":
			return DataPropertyMemberImpl.create(dataProperty.read(tokenizer),individual.read(tokenizer),ParserSupport.readValue(tokenizer));
		case "objectPropertyMember":
			return ObjectPropertyMemberImpl.create(objectProperty.read(tokenizer),individual.read(tokenizer),individual.read(tokenizer));
		case "sameIndividual":
			return SameIndividualImpl.create(ParserSupport.readUntilClose(tokenizer,individual));
		case "differentIndividuals":
			return DifferentIndividualsImpl.create(ParserSupport.readUntilClose(tokenizer,individual));
		default:
			// An unknown keyword is reported through ParserSupport.error with the current
			// tokenizer position.
			throw ParserSupport.error(tokenizer,"an axiom keyword, not "+keyword);
		}
	}
}
