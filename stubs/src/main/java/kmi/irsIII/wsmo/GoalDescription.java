// Stand-in for the semantic web services server's goal descriptions.
package kmi.irsIII.wsmo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import kmi.irsIII.wsmo.MediatorDescription.GGSource;
import kmi.irsIII.wsmo.MediatorDescription.GGTarget;
import kmi.irsIII.wsmo.MediatorDescription.MediationService;
import kmi.irsIII.wsmo.MediatorDescription.WGSource;
import kmi.irsIII.wsmo.MediatorDescription.WGTarget;
import kmi.irsIII.wsmo.WebServiceDescription.Effect;
import kmi.irsIII.wsmo.WebServiceDescription.PostCondition;

public class GoalDescription {

	public static class Goal implements MediationService, GGSource, GGTarget, WGSource, WGTarget, Serializable {

		private static final long serialVersionUID = 1L;

		private final NonFunctionalProperties nonFunctionalProperties;

		private final List<GoalRole> inputRoles;

		private final GoalRole outputRole;

		/** The mediators (MediatorDescription.Mediator) the goal uses. */
		private final Set<?> usedMediators;

		private final PostCondition postCondition;

		private final Effect effect;

		private final String type;

		public Goal(NonFunctionalProperties nonFunctionalProperties, List<GoalRole> inputRoles, GoalRole outputRole,
				Set<?> usedMediators, PostCondition postCondition, Effect effect, String type) {
			this.nonFunctionalProperties = nonFunctionalProperties;
			this.inputRoles = inputRoles;
			this.outputRole = outputRole;
			this.usedMediators = usedMediators;
			this.postCondition = postCondition;
			this.effect = effect;
			this.type = type;
		}

		public NonFunctionalProperties getNonFunctionalProperties() {
			return this.nonFunctionalProperties;
		}

		public List<GoalRole> getInputGoalRoles() {
			return this.inputRoles;
		}

		public GoalRole getOutputGoalRole() {
			return this.outputRole;
		}

		public Set<?> getGoalUsedMediators() {
			return this.usedMediators;
		}
	}

	public static class GoalRole implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String name;

		private final String type;

		/** "sexpr" for inputs, "xml" for the output. */
		private final String format;

		public GoalRole(String name, String type, String format) {
			this.name = name;
			this.type = type;
			this.format = format;
		}

		public String getName() {
			return this.name;
		}

		public String getType() {
			return this.type;
		}
	}
}
