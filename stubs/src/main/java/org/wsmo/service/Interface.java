// Stand-in for the WSMO object model API.
package org.wsmo.service;

import org.wsmo.common.Identifier;
import org.wsmo.common.TopEntity;

public interface Interface extends TopEntity {
	Choreography getChoreography();

	void setChoreography(Choreography choreography);

	Orchestration getOrchestration();

	void setOrchestration(Orchestration orchestration);

	/** A new orchestration; it is not set on the interface. */
	Orchestration createOrchestration(Identifier id);
}
