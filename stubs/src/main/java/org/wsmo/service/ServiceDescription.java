// Stand-in for the WSMO object model API.
package org.wsmo.service;

import java.util.Set;

import org.wsmo.common.TopEntity;

/** What goals and web services have in common. */
public interface ServiceDescription extends TopEntity {
	Capability getCapability();

	void setCapability(Capability capability);

	Set<Interface> listInterfaces();

	void addInterface(Interface iface);
}
