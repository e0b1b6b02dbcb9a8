// Stand-in for the WSMO object model API.
package org.wsmo.service;

import org.wsmo.common.Entity;

public interface Orchestration extends Entity {
}
