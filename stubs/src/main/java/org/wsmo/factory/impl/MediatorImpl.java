// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.util.LinkedHashSet;
import java.util.Set;

import org.wsmo.common.Identifier;
import org.wsmo.common.TopEntity;
import org.wsmo.mediator.GGMediator;
import org.wsmo.mediator.Mediator;
import org.wsmo.mediator.OOMediator;
import org.wsmo.mediator.WGMediator;
import org.wsmo.mediator.WWMediator;

/** A mediator: sources, a target and the service that does the mediation. */
public abstract class MediatorImpl extends TopEntityImpl implements Mediator {
	private final Set<TopEntity> sources = new LinkedHashSet<>();
	private TopEntity target;
	private Identifier service;

	protected MediatorImpl(Identifier id) {
		super(id);
	}

	public Set<TopEntity> listSources() {
		return sources;
	}

	public void addSource(TopEntity source) {
		sources.add(source);
	}

	public TopEntity getTarget() {
		return target;
	}

	public void setTarget(TopEntity target) {
		this.target = target;
	}

	public Identifier getMediationService() {
		return service;
	}

	public void setMediationService(Identifier service) {
		this.service = service;
	}

	public static class GG extends MediatorImpl implements GGMediator {
		public GG(Identifier id) {
			super(id);
		}
	}

	public static class OO extends MediatorImpl implements OOMediator {
		public OO(Identifier id) {
			super(id);
		}
	}

	public static class WG extends MediatorImpl implements WGMediator {
		public WG(Identifier id) {
			super(id);
		}
	}

	public static class WW extends MediatorImpl implements WWMediator {
		public WW(Identifier id) {
			super(id);
		}
	}
}
