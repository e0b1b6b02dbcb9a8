// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import org.wsmo.common.Identifier;
import org.wsmo.service.Choreography;
import org.wsmo.service.Interface;
import org.wsmo.service.Orchestration;

public class InterfaceImpl extends TopEntityImpl implements Interface {
	private Choreography choreography;
	private Orchestration orchestration;

	public InterfaceImpl(Identifier id) {
		super(id);
	}

	public Choreography getChoreography() {
		return choreography;
	}

	public void setChoreography(Choreography choreography) {
		this.choreography = choreography;
	}

	public Orchestration getOrchestration() {
		return orchestration;
	}

	public void setOrchestration(Orchestration orchestration) {
		this.orchestration = orchestration;
	}

	public Orchestration createOrchestration(Identifier id) {
		return new OrchestrationImpl(id);
	}

	public static class OrchestrationImpl extends EntityImpl implements Orchestration {
		public OrchestrationImpl(Identifier id) {
			super(id);
		}
	}
}
