// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.omwg.logicalexpression.Term;
import org.omwg.ontology.Axiom;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Ontology;
import org.wsmo.common.Identifier;
import org.wsmo.factory.WsmoFactory;
import org.wsmo.mediator.GGMediator;
import org.wsmo.mediator.OOMediator;
import org.wsmo.mediator.WGMediator;
import org.wsmo.mediator.WWMediator;
import org.wsmo.service.Capability;
import org.wsmo.service.Goal;
import org.wsmo.service.Interface;
import org.wsmo.service.WebService;

import com.ontotext.wsmo4j.common.IRIImpl;

/**
 * Keeps every entity it makes in a registry by identifier and kind: creating or getting an
 * entity of one kind twice gives the same object (an entity first made as a reference is
 * filled in later). One identifier may name entities of different kinds.
 */
public class WsmoFactoryImpl implements WsmoFactory {
	private final Map<Identifier, List<Object>> registry = new HashMap<>();

	/** The registered entity with this identifier that is a kind (e.g. Goal.class), or null. */
	public <T> T find(Identifier id, Class<T> kind) {
		for (Object entity : registry.getOrDefault(id, List.of())) {
			if (kind.isInstance(entity)) {
				return kind.cast(entity);
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private <T> T get(Identifier id, Class<?> kind, Function<Identifier, T> maker) {
		Object found = find(id, kind);
		if (found == null) {
			found = maker.apply(id);
			registry.computeIfAbsent(id, k -> new ArrayList<>()).add(found);
		}
		return (T) found;
	}

	public IRIImpl createIRI(String iri) {
		return new IRIImpl(iri);
	}

	public Term createVariable(String name) {
		return new LogicalExpressionFactoryImpl.Variable(name);
	}

	public OntologyImpl createOntology(Identifier id) {
		return get(id, Ontology.class, OntologyImpl::new);
	}

	public ConceptImpl createConcept(Identifier id) {
		return get(id, Concept.class, ConceptImpl::new);
	}

	public ConceptImpl getConcept(Identifier id) {
		return createConcept(id);
	}

	public InstanceImpl createInstance(Identifier id) {
		return get(id, Instance.class, InstanceImpl::new);
	}

	public InstanceImpl createInstance(Identifier id, Concept memberOf) {
		InstanceImpl instance = createInstance(id);
		instance.addConcept(memberOf);
		return instance;
	}

	public AxiomImpl createAxiom(Identifier id) {
		return get(id, Axiom.class, AxiomImpl::new);
	}

	public ServiceImpl.GoalImpl createGoal(Identifier id) {
		return get(id, Goal.class, ServiceImpl.GoalImpl::new);
	}

	public ServiceImpl.GoalImpl getGoal(Identifier id) {
		return createGoal(id);
	}

	public ServiceImpl.WebServiceImpl createWebService(Identifier id) {
		return get(id, WebService.class, ServiceImpl.WebServiceImpl::new);
	}

	public CapabilityImpl createCapability(Identifier id) {
		return get(id, Capability.class, CapabilityImpl::new);
	}

	public InterfaceImpl createInterface(Identifier id) {
		return get(id, Interface.class, InterfaceImpl::new);
	}

	public MediatorImpl.GG createGGMediator(Identifier id) {
		return get(id, GGMediator.class, MediatorImpl.GG::new);
	}

	public MediatorImpl.OO createOOMediator(Identifier id) {
		return get(id, OOMediator.class, MediatorImpl.OO::new);
	}

	public MediatorImpl.WG createWGMediator(Identifier id) {
		return get(id, WGMediator.class, MediatorImpl.WG::new);
	}

	public MediatorImpl.WW createWWMediator(Identifier id) {
		return get(id, WWMediator.class, MediatorImpl.WW::new);
	}
}
