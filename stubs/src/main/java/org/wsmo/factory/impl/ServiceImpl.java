// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.util.LinkedHashSet;
import java.util.Set;

import org.wsmo.common.Identifier;
import org.wsmo.service.Capability;
import org.wsmo.service.Goal;
import org.wsmo.service.Interface;
import org.wsmo.service.ServiceDescription;
import org.wsmo.service.WebService;

/** Goals and web services: a capability and interfaces. */
public abstract class ServiceImpl extends TopEntityImpl implements ServiceDescription {
	private Capability capability;
	private final Set<Interface> interfaces = new LinkedHashSet<>();

	protected ServiceImpl(Identifier id) {
		super(id);
	}

	public Capability getCapability() {
		return capability;
	}

	public void setCapability(Capability capability) {
		this.capability = capability;
	}

	public Set<Interface> listInterfaces() {
		return interfaces;
	}

	public void addInterface(Interface iface) {
		interfaces.add(iface);
	}

	public static class GoalImpl extends ServiceImpl implements Goal {
		public GoalImpl(Identifier id) {
			super(id);
		}
	}

	public static class WebServiceImpl extends ServiceImpl implements WebService {
		public WebServiceImpl(Identifier id) {
			super(id);
		}
	}
}
