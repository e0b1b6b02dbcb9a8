// Stand-in for the semantic web services server's mediator descriptions.
package kmi.irsIII.wsmo;

import java.io.Serializable;
import java.util.Set;

public class MediatorDescription {

	/** Kinds of element a mediator links (markers). */
	public interface GGSource {
	}

	public interface GGTarget {
	}

	public interface OOSource {
	}

	public interface OOTarget {
	}

	public interface WGSource {
	}

	public interface WGTarget {
	}

	public interface WWSource {
	}

	public interface WWTarget {
	}

	public interface MediationService {
	}

	public interface MappingRules {
	}

	/** A mediator from a source of kind S to a target of kind T. */
	public abstract static class Mediator<S, T> implements Serializable {

		private static final long serialVersionUID = 1L;

		private final NonFunctionalProperties nonFunctionalProperties;

		/** The mediators this one uses. */
		private final Set<?> usesMediators;

		private final S source;

		private final T target;

		private final MediationService mediationService;

		private final MappingRules mappingRules;

		private final String type;

		protected Mediator(NonFunctionalProperties nonFunctionalProperties, Set<?> usesMediators, S source, T target,
				MediationService mediationService, MappingRules mappingRules, String type) {
			this.nonFunctionalProperties = nonFunctionalProperties;
			this.usesMediators = usesMediators;
			this.source = source;
			this.target = target;
			this.mediationService = mediationService;
			this.mappingRules = mappingRules;
			this.type = type;
		}

		public NonFunctionalProperties getNonFunctionalProperties() {
			return this.nonFunctionalProperties;
		}

		public Set<?> getUsesMediators() {
			return this.usesMediators;
		}

		public S getSourceComponent() {
			return this.source;
		}

		public T getTargetComponent() {
			return this.target;
		}

		public MediationService getMediationService() {
			return this.mediationService;
		}
	}

	public static class GGMediator extends Mediator<GGSource, GGTarget>
			implements GGSource, GGTarget, WGSource, WGTarget {

		private static final long serialVersionUID = 1L;

		public GGMediator(NonFunctionalProperties nonFunctionalProperties, Set<?> usesMediators, GGSource source,
				GGTarget target, MediationService mediationService, MappingRules mappingRules, String type) {
			super(nonFunctionalProperties, usesMediators, source, target, mediationService, mappingRules, type);
		}
	}

	/** Links ontologies; it uses no other mediators. */
	public static class OOMediator extends Mediator<OOSource, OOTarget> implements OOSource {

		private static final long serialVersionUID = 1L;

		public OOMediator(NonFunctionalProperties nonFunctionalProperties, OOSource source, OOTarget target,
				MediationService mediationService, MappingRules mappingRules, String type) {
			super(nonFunctionalProperties, null, source, target, mediationService, mappingRules, type);
		}
	}

	public static class WGMediator extends Mediator<WGSource, WGTarget> implements WGSource, WGTarget {

		private static final long serialVersionUID = 1L;

		public WGMediator(NonFunctionalProperties nonFunctionalProperties, Set<?> usesMediators, WGSource source,
				WGTarget target, MediationService mediationService, MappingRules mappingRules, String type) {
			super(nonFunctionalProperties, usesMediators, source, target, mediationService, mappingRules, type);
		}
	}

	public static class WWMediator extends Mediator<WWSource, WWTarget> implements WWSource, WWTarget {

		private static final long serialVersionUID = 1L;

		public WWMediator(NonFunctionalProperties nonFunctionalProperties, Set<?> usesMediators, WWSource source,
				WWTarget target, MediationService mediationService, MappingRules mappingRules, String type) {
			super(nonFunctionalProperties, usesMediators, source, target, mediationService, mappingRules, type);
		}
	}
}
