// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.omwg.ontology.Concept;
import org.wsmo.common.Identifier;
import org.wsmo.service.choreography.Choreography;
import org.wsmo.service.choreography.rule.Rules;
import org.wsmo.service.choreography.signature.GroundedMode;
import org.wsmo.service.choreography.signature.Grounding;
import org.wsmo.service.choreography.signature.In;
import org.wsmo.service.choreography.signature.Mode;
import org.wsmo.service.choreography.signature.NotGroundedException;
import org.wsmo.service.choreography.signature.Out;
import org.wsmo.service.choreography.signature.StateSignature;

/** A choreography: a state signature of in and out modes, and transition rules. */
public class ChoreographyImpl extends EntityImpl implements Choreography {
	private final StateSignature signature;
	private final Rules rules;

	public ChoreographyImpl(Identifier id, StateSignature signature, Rules rules) {
		super(id);
		this.signature = signature;
		this.rules = rules;
	}

	public StateSignature getStateSignature() {
		return signature;
	}

	public static class Signature extends EntityImpl implements StateSignature {
		private final List<Mode> modes = new ArrayList<>();

		public Signature(Identifier id) {
			super(id);
		}

		private <M> Set<M> modes(Class<M> kind) {
			Set<M> result = new LinkedHashSet<>();
			for (Mode mode : modes) {
				if (kind.isInstance(mode)) {
					result.add(kind.cast(mode));
				}
			}
			return result;
		}

		public Set<In> listInModes() {
			return modes(In.class);
		}

		public Set<Out> listOutModes() {
			return modes(Out.class);
		}

		public void addMode(Mode mode) {
			modes.add(mode);
		}
	}

	public static class RulesImpl extends EntityImpl implements Rules {
		private final Set<?> rules;

		public RulesImpl(Identifier id, Set<?> rules) {
			super(id);
			this.rules = rules;
		}
	}

	/** A mode: the concept whose instances flow, and the groundings of that flow. */
	public abstract static class ModeImpl implements GroundedMode {
		private final Concept concept;
		private final Set<Grounding> groundings;

		protected ModeImpl(Concept concept, Set<Grounding> groundings) {
			this.concept = concept;
			this.groundings = new LinkedHashSet<>(groundings);
		}

		public Concept getConcept() {
			return concept;
		}

		public Set<Grounding> getGrounding() throws NotGroundedException {
			if (groundings.isEmpty()) {
				throw new NotGroundedException("No grounding for the mode of " + concept);
			}
			return groundings;
		}
	}

	public static class InMode extends ModeImpl implements In {
		public InMode(Concept concept, Set<Grounding> groundings) {
			super(concept, groundings);
		}
	}

	public static class OutMode extends ModeImpl implements Out {
		public OutMode(Concept concept, Set<Grounding> groundings) {
			super(concept, groundings);
		}
	}
}
