// Stand-in for the WSMO object model API.
package org.wsmo.service.choreography.rule;

public interface Rules {
}
