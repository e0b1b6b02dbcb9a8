/*
 * Serialises an ontology as OWL/XML through an XmlWriter. write opens the Ontology element and
 * writes one Imports element per directly imported ontology. It then fetches every axiom once and
 * makes two passes. The first pass groups annotation and deprecation axioms by entity into
 * collectors and writes their bodies. The second pass writes every other axiom through
 * writeObject, which recurses over entities, rules, parts, collections and arrays.
 */
package org.semanticweb.kaon2;

import java.io.Writer;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.Annotation;
import org.semanticweb.kaon2.api.owl.axioms.Deprecation;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * Writes an ontology as OWL/XML: its imports, each entity's annotations and deprecation, then its other axioms,
 * each model object as an element named after its kind holding its parts, an entity with its URI, a value as a constant.
 */
public class OntologyWriter {
	/**
	 * The namespace of every element this class writes.
	 */
	public static final String OWLX="http://www.w3.org/2006/12/owl11-xml#";

	protected final XmlWriter xmlWriter;

	public OntologyWriter(Writer writer) {
		xmlWriter=new XmlWriter(writer);
	}

	public void write(Ontology ontology) throws KAON2Exception {
		xmlWriter.startElement(OWLX,"Ontology",true);
		xmlWriter.attribute("URI",ontology.getOntologyURI());
		for (Ontology imported : ontology.getImportedOntologies())
			writeElement("Imports",imported.getOntologyURI());
		// A LinkedHashMap keeps entities in first-seen order, so the EntityAnnotation elements
		// follow the order in which their axioms were met.
		Map<OWLEntity,AnnotationCollector<OWLEntity>> collectors=new LinkedHashMap<OWLEntity,AnnotationCollector<OWLEntity>>();
		// The axioms are fetched once and reused by both passes.
		Collection<Axiom> axioms=ontology.createAxiomRequest(Axiom.class).getAll();
		for (Axiom axiom : axioms) {
			// Only annotations and deprecations yield an entity; any other axiom gives null and is
			// skipped in this pass.
			OWLEntity entity=axiom instanceof Annotation ? ((Annotation)axiom).getEntity() : axiom instanceof Deprecation ? ((Deprecation)axiom).getEntity() : null;
			// computeIfAbsent makes a collector the first time an entity appears and reuses it
			// afterwards, so one entity's annotations all land in one element.
			if (entity!=null)
				collectors.computeIfAbsent(entity,this::createCollector).collectAnnotation(axiom);
		}
		for (AnnotationCollector<OWLEntity> collector : collectors.values())
			collector.writeBody();
		// This pass skips exactly the two kinds the collectors handled, so no axiom is written
		// twice.
		for (Axiom axiom : axioms)
			if (!(axiom instanceof Annotation || axiom instanceof Deprecation))
				writeObject(axiom);
		xmlWriter.endElement();
	}

	protected AnnotationCollector<OWLEntity> createCollector(OWLEntity entity) {
		// Writes one EntityAnnotation element: the entity, its collected annotations, then an
		// empty Deprecated element when the inherited deprecated flag is set.
		AnnotationCollector<OWLEntity> collector=new AnnotationCollector<OWLEntity>(this) {
			protected void writeBody() {
				xmlWriter.startElement(OWLX,"EntityAnnotation",true);
				writeObject(value);
				writeAnnotations();
				if (deprecated) {
					xmlWriter.startElement(OWLX,"Deprecated",false);
					xmlWriter.endElement();
				}
				xmlWriter.endElement();
			}
		};
		// The entity becomes the collector's value, which writeBody writes first.
		collector.setValue(entity);
		return collector;
	}

	public void writeAnnotation(String propertyURI,Object value) {
		xmlWriter.startElement(OWLX,"Annotation",true);
		xmlWriter.startElement(OWLX,"AnnotationProperty",false);
		xmlWriter.attribute("URI",propertyURI);
		xmlWriter.endElement();
		writeObject(value);
		xmlWriter.endElement();
	}

	protected void writeElement(String name,String text) {
		xmlWriter.startElement(OWLX,name,false);
		xmlWriter.text(text);
		xmlWriter.endElement();
	}

	/**
	 * The array goes through writeObject's array branch, so each entry becomes its own child
	 * inside the named wrapper.
	 */
	protected void writeElements(String name,Object[] objects) {
		xmlWriter.startElement(OWLX,name,true);
		writeObject(objects);
		xmlWriter.endElement();
	}

	protected void writeObject(Object object) {
		// An entity is written as an element carrying only a URI attribute. The element name
		// starts as the class's simple name and is overwritten by each ENTITY_TYPES entry the
		// object is an instance of, so the last match wins.
		if (object instanceof DataRangeBase) {
			String name=object.getClass().getSimpleName();
			for (Class<?> type : ParserSupport.ENTITY_TYPES)
				if (type.isInstance(object))
					name=type.getSimpleName();
			xmlWriter.startElement(OWLX,name,false);
			xmlWriter.attribute("URI",((DataRangeBase)object).getURI());
			xmlWriter.endElement();
		}
		else if (object instanceof Rule) {
			// The head literals are written before the body literals, each group in its own
			// element.
			xmlWriter.startElement(OWLX,"Rule",true);
			writeElements("Head",((Rule)object).getHeadLiterals());
			writeElements("Body",((Rule)object).getBodyLiterals());
			xmlWriter.endElement();
		}
		else if (object instanceof AbortFlag) {
			// The element is named after the class with every "Impl" removed, so a class FooImpl
			// gives Foo, and it holds m_parts written recursively. The branches after this one
			// expand collections and arrays without a wrapping element. Anything else becomes a
			// Constant from String.valueOf, so null is written as "null".
			writeElements(object.getClass().getSimpleName().replace("Impl",""),((AbortFlag)object).m_parts);
		}
		else if (object instanceof Collection)
			for (Object element : (Collection<?>)object)
				writeObject(element);
		else if (object instanceof Object[])
			for (Object element : (Object[])object)
				writeObject(element);
		else
			writeElement("Constant",String.valueOf(object));
	}
}
