// Stand-in for the WSMO object model API.
package org.wsmo.factory;

import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.ontology.Concept;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.factory.impl.ChoreographyImpl;
import org.wsmo.service.choreography.Choreography;
import org.wsmo.service.choreography.rule.Rules;
import org.wsmo.service.choreography.signature.Grounding;
import org.wsmo.service.choreography.signature.In;
import org.wsmo.service.choreography.signature.Out;
import org.wsmo.service.choreography.signature.StateSignature;
import org.wsmo.service.choreography.signature.WSDLGrounding;

/** Builds choreographies: containers (signature, rules, choreography) and modes. */
public class ChoreographyFactory {
	public final Containers containers = new Containers();
	public final Modes modes = new Modes();

	public static class Containers {
		public StateSignature createStateSignature(Identifier id) {
			return new ChoreographyImpl.Signature(id);
		}

		public Rules createRules(Identifier id, Set<?> rules) {
			return new ChoreographyImpl.RulesImpl(id, rules);
		}

		public Choreography createChoreography(Identifier id, StateSignature signature, Rules rules) {
			return new ChoreographyImpl(id, signature, rules);
		}
	}

	public static class Modes {
		public In createIn(Concept concept) {
			return createIn(concept, new LinkedHashSet<>());
		}

		public In createIn(Concept concept, Set<Grounding> groundings) {
			return new ChoreographyImpl.InMode(concept, groundings);
		}

		public Out createOut(Concept concept) {
			return createOut(concept, new LinkedHashSet<>());
		}

		public Out createOut(Concept concept, Set<Grounding> groundings) {
			return new ChoreographyImpl.OutMode(concept, groundings);
		}

		public WSDLGrounding createWSDLGrounding(IRI iri) {
			return () -> iri;
		}
	}
}
