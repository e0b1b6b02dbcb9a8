// Stand-in for the WSMO object model API.
package org.wsmo.service.choreography.signature;

import java.util.Set;

public interface GroundedMode extends Mode {
	/** Throws when the mode has no grounding. */
	Set<Grounding> getGrounding() throws NotGroundedException;
}
