// Stand-in for the WSMO object model API.
package org.wsmo.service.choreography.signature;

import java.util.Set;

public interface StateSignature {
	Set<In> listInModes();

	Set<Out> listOutModes();

	void addMode(Mode mode);
}
