// Stand-in for the semantic web services server's web service descriptions.
package kmi.irsIII.wsmo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import kmi.irsIII.wsmo.MediatorDescription.WGSource;
import kmi.irsIII.wsmo.MediatorDescription.WGTarget;
import kmi.irsIII.wsmo.MediatorDescription.WWSource;
import kmi.irsIII.wsmo.MediatorDescription.WWTarget;

public class WebServiceDescription {

	public static class WebService implements WGSource, WGTarget, WWSource, WWTarget, Serializable {

		private static final long serialVersionUID = 1L;

		private final NonFunctionalProperties nonFunctionalProperties;

		private final List<WSRole> inputRoles;

		private final WSRole outputRole;

		private final ServiceCapability capability;

		private final ServiceInterface serviceInterface;

		/** The mediators (MediatorDescription.Mediator) the service uses. */
		private final Set<?> usesMediators;

		private final String type;

		public WebService(NonFunctionalProperties nonFunctionalProperties, List<WSRole> inputRoles, WSRole outputRole,
				ServiceCapability capability, ServiceInterface serviceInterface, Set<?> usesMediators, String type) {
			this.nonFunctionalProperties = nonFunctionalProperties;
			this.inputRoles = inputRoles;
			this.outputRole = outputRole;
			this.capability = capability;
			this.serviceInterface = serviceInterface;
			this.usesMediators = usesMediators;
			this.type = type;
		}

		public NonFunctionalProperties getNonFunctionalProperties() {
			return this.nonFunctionalProperties;
		}

		public List<WSRole> getInputWSRoles() {
			return this.inputRoles;
		}

		public WSRole getOutputWSRole() {
			return this.outputRole;
		}

		public ServiceInterface getServiceInterface() {
			return this.serviceInterface;
		}

		public ServiceCapability getServiceCapability() {
			return this.capability;
		}

		public Set<?> getUsesMediators() {
			return this.usesMediators;
		}
	}

	public static class WSRole implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String name;

		private final String type;

		public WSRole(String name, String type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return this.name;
		}

		public String getType() {
			return this.type;
		}
	}

	public static class ServiceCapability implements Serializable {

		private static final long serialVersionUID = 1L;

		private final NonFunctionalProperties nonFunctionalProperties;

		private final Set<?> usedMediators;

		private final PreCondition preCondition;

		private final PostCondition postCondition;

		private final Assumption assumption;

		private final Effect effect;

		private final String type;

		public ServiceCapability(NonFunctionalProperties nonFunctionalProperties, Set<?> usedMediators,
				PreCondition preCondition, PostCondition postCondition, Assumption assumption, Effect effect,
				String type) {
			this.nonFunctionalProperties = nonFunctionalProperties;
			this.usedMediators = usedMediators;
			this.preCondition = preCondition;
			this.postCondition = postCondition;
			this.assumption = assumption;
			this.effect = effect;
			this.type = type;
		}

		public NonFunctionalProperties getNonFunctionalProperties() {
			return this.nonFunctionalProperties;
		}
	}

	public static class ServiceInterface implements Serializable {

		private static final long serialVersionUID = 1L;

		private final NonFunctionalProperties nonFunctionalProperties;

		private final Set<?> usedMediators;

		private final Choreography choreography;

		private final Orchestration orchestration;

		private final String type;

		public ServiceInterface(NonFunctionalProperties nonFunctionalProperties, Set<?> usedMediators,
				Choreography choreography, Orchestration orchestration, String type) {
			this.nonFunctionalProperties = nonFunctionalProperties;
			this.usedMediators = usedMediators;
			this.choreography = choreography;
			this.orchestration = orchestration;
			this.type = type;
		}

		public NonFunctionalProperties getNonFunctionalProperties() {
			return this.nonFunctionalProperties;
		}

		public Choreography getChoreography() {
			return this.choreography;
		}

		public Orchestration getOrchestration() {
			return this.orchestration;
		}

		public Set<?> getUsedMediators() {
			return this.usedMediators;
		}
	}

	public static class Choreography implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String name;

		/** The OCML grounding text, e.g. ((Grounded-To-Lisp (Normal fn))). */
		private final String grounding;

		private final String body;

		public Choreography(String name, String grounding, String body) {
			this.name = name;
			this.grounding = grounding;
			this.body = body;
		}

		public String getName() {
			return this.name;
		}

		public String getGrounding() {
			return this.grounding;
		}
	}

	public static class Orchestration implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String name;

		private final String body;

		public Orchestration(String name, String body) {
			this.name = name;
			this.body = body;
		}

		/** The orchestration's body. */
		public String getOrchestration() {
			return this.body;
		}
	}

	/** OCML expression text of a capability part. */
	public static class Expression implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String ocml;

		protected Expression(String ocml) {
			this.ocml = ocml;
		}
	}

	public static class Assumption extends Expression {

		private static final long serialVersionUID = 1L;

		public Assumption(String ocml) {
			super(ocml);
		}
	}

	public static class PreCondition extends Expression {

		private static final long serialVersionUID = 1L;

		public PreCondition(String ocml) {
			super(ocml);
		}
	}

	public static class PostCondition extends Expression {

		private static final long serialVersionUID = 1L;

		public PostCondition(String ocml) {
			super(ocml);
		}
	}

	public static class Effect extends Expression {

		private static final long serialVersionUID = 1L;

		public Effect(String ocml) {
			super(ocml);
		}
	}
}
