// Stand-in for the host repository's resource manager: the operations a repository component offers.
package org.semanticweb.dip;

import java.util.Map;
import java.util.Set;

import org.omwg.ontology.Ontology;
import org.wsmo.common.Identifier;
import org.wsmo.common.Namespace;
import org.wsmo.common.exception.SynchronisationException;
import org.wsmo.execution.common.exception.ComponentException;
import org.wsmo.mediator.Mediator;
import org.wsmo.service.Goal;
import org.wsmo.service.WebService;

public interface WSMOResourcesManagerFacade {

	/** Sets the component up from its configuration before any other operation. */
	void init(Map properties) throws Exception;

	String getDescription();

	void setDescription(String description);

	String getVersion() throws SynchronisationException;

	void saveWebService(WebService ws) throws ComponentException, UnsupportedOperationException;

	void storeWebService(WebService ws) throws ComponentException, UnsupportedOperationException;

	void removeWebService(WebService ws) throws ComponentException, UnsupportedOperationException;

	WebService loadWebService(Identifier id) throws ComponentException, UnsupportedOperationException;

	WebService retrieveWebService(Identifier id) throws ComponentException, UnsupportedOperationException;

	Set loadAllWebServices() throws ComponentException, UnsupportedOperationException;

	Set retrieveWebServices() throws ComponentException, UnsupportedOperationException;

	Set retrieveWebServices(Namespace namespace) throws ComponentException, UnsupportedOperationException;

	boolean containsWebService(Identifier id) throws ComponentException, UnsupportedOperationException;

	Set getWebServiceIdentifiers() throws ComponentException, UnsupportedOperationException;

	Set getWebServiceIdentifiers(Set identifiers, boolean andOr)
			throws ComponentException, UnsupportedOperationException;

	Set getWebServiceIdentifiers(Namespace namespace) throws ComponentException, UnsupportedOperationException;

	Set getWebServiceNamespaces() throws ComponentException, UnsupportedOperationException;

	void saveOntology(Ontology ontology) throws ComponentException, UnsupportedOperationException;

	void storeOntology(Ontology ontology) throws ComponentException, UnsupportedOperationException;

	void removeOntology(Ontology ontology) throws ComponentException, UnsupportedOperationException;

	Ontology loadOntology(Identifier id) throws ComponentException, UnsupportedOperationException;

	Ontology retrieveOntology(Identifier id) throws ComponentException, UnsupportedOperationException;

	Set loadAllOntologies() throws ComponentException, UnsupportedOperationException;

	Set retrieveOntologies() throws ComponentException, UnsupportedOperationException;

	Set retrieveOntologies(Namespace namespace) throws ComponentException, UnsupportedOperationException;

	boolean containsOntology(Identifier id) throws ComponentException, UnsupportedOperationException;

	Set getOntologyIdentifiers() throws ComponentException, UnsupportedOperationException;

	Set getOntologyIdentifiers(Set identifiers, boolean andOr)
			throws ComponentException, UnsupportedOperationException;

	Set getOntologyIdentifiers(Namespace namespace) throws ComponentException, UnsupportedOperationException;

	Set getOntologyNamespaces() throws ComponentException, UnsupportedOperationException;

	void saveMediator(Mediator mediator) throws ComponentException, UnsupportedOperationException;

	void storeMediator(Mediator mediator) throws ComponentException, UnsupportedOperationException;

	void removeMediator(Mediator mediator) throws ComponentException, UnsupportedOperationException;

	Mediator loadMediator(Identifier id) throws ComponentException, UnsupportedOperationException;

	Mediator retrieveMediator(Identifier id) throws ComponentException, UnsupportedOperationException;

	Set loadAllMediators() throws ComponentException, UnsupportedOperationException;

	Set retrieveMediators() throws ComponentException, UnsupportedOperationException;

	Set retrieveMediators(Namespace namespace) throws ComponentException, UnsupportedOperationException;

	boolean containsMediator(Identifier id) throws ComponentException, UnsupportedOperationException;

	Set getMediatorIdentifiers() throws ComponentException, UnsupportedOperationException;

	Set getMediatorIdentifiers(Set identifiers, boolean andOr)
			throws ComponentException, UnsupportedOperationException;

	Set getMediatorIdentifiers(Namespace namespace) throws ComponentException, UnsupportedOperationException;

	Set getMediatorNamespaces() throws ComponentException, UnsupportedOperationException;

	void storeGoal(Goal goal) throws ComponentException, UnsupportedOperationException;

	void removeGoal(Goal goal) throws ComponentException, UnsupportedOperationException;

	Goal retrieveGoal(Identifier id) throws ComponentException, UnsupportedOperationException;

	Set loadAllGoals() throws ComponentException, UnsupportedOperationException;

	Set retrieveGoals() throws ComponentException, UnsupportedOperationException;

	Set retrieveGoals(Namespace namespace) throws ComponentException, UnsupportedOperationException;

	boolean containsGoal(Identifier id) throws ComponentException, UnsupportedOperationException;

	Set getGoalIdentifiers() throws ComponentException, UnsupportedOperationException;

	Set getGoalIdentifiers(Set identifiers, boolean andOr) throws ComponentException, UnsupportedOperationException;

	Set getGoalIdentifiers(Namespace namespace) throws ComponentException, UnsupportedOperationException;

	Set getGoalNamespaces() throws ComponentException, UnsupportedOperationException;
}
