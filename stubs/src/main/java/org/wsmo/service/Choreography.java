// Stand-in for the WSMO object model API.
package org.wsmo.service;

import org.wsmo.common.Entity;

public interface Choreography extends Entity {
}
