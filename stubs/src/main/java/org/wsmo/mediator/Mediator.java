// Stand-in for the WSMO object model API.
package org.wsmo.mediator;

import java.util.Set;

import org.wsmo.common.Identifier;
import org.wsmo.common.TopEntity;
import org.wsmo.common.exception.InvalidModelException;

public interface Mediator extends TopEntity {
	Set<TopEntity> listSources();

	void addSource(TopEntity source) throws InvalidModelException;

	TopEntity getTarget();

	void setTarget(TopEntity target) throws InvalidModelException;

	Identifier getMediationService();

	void setMediationService(Identifier service) throws InvalidModelException;
}
