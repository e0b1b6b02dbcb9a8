/*
 * Acts as the client side of an ontology connection: OntologyAccess and DataContext calls are
 * forwarded to a RemoteService, and each RemoteException becomes a KAON2Exception carrying
 * ACCESS_ERROR or CONTEXT_ERROR. The session is itself exported over RMI as a RemoteListener, so
 * the server side calls it back with change events, which it passes on to its local listeners in
 * registration order. The vocabulary is fetched once at construction, while the class index and
 * predicate entries are cached lazily; mapping changes and change events clear the class index.
 * acquire and release keep a reference count, and the last release unregisters, unexports and
 * clears the session's fields.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.OntologyHandle;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Variable;
import org.semanticweb.kaon2.EvaluationListener;
import org.semanticweb.kaon2.AttributeMap;
import org.semanticweb.kaon2.CancelFlag;
import org.semanticweb.kaon2.DataContext;
import org.semanticweb.kaon2.OntologyAccess;
import org.semanticweb.kaon2.OntologyChange;
import org.semanticweb.kaon2.OntologyChangeListener;
import org.semanticweb.kaon2.PredicateEntry;
import org.semanticweb.kaon2.RuleIterator;
import org.semanticweb.kaon2.RuleUtil;

/**
 * Remote client connection.
 */
public class RemoteOntologySession extends UnicastRemoteObject implements OntologyAccess,RemoteListener, DataContext {
    /**
     * Message for KAON2Exceptions from the access calls (changes, index, queries); set by the
     * static initializer.
     */
    private static final String ACCESS_ERROR;
    /**
     * Message for KAON2Exceptions from cursor, reasoner, description and DataContext calls; set by
     * the static initializer.
     */
    private static final String CONTEXT_ERROR;
    /**
     * Shared input-variable list for prepareQuery, which has no input variables.
     */
    protected static final Variable[] EMPTY_VARIABLES=new Variable[0];
    /**
     * Counts acquire calls not yet matched by release; the session shuts down when it falls back
     * to zero.
     */
    protected int refCount;
    protected RemoteService remote;
    protected List<OntologyChangeListener> listeners;
    /**
     * Snapshot taken once in the constructor; every vocabulary getter reads it, and no shown code
     * refreshes it.
     */
    protected RemoteVocabulary vocabulary;
    /**
     * Null means the index must be fetched again; filled by getClassIndex.
     */
    protected Map<String,Set<String>> indexCache;
    /**
     * May map a predicate to null, which records that the server does not describe it; containsKey
     * tells that apart from a predicate not yet asked about.
     */
    protected Map<Predicate,PredicateEntry> predicateCache;
    /** The URI the session was opened under. */
    protected String physicalURI;
    /**
     * The vocabulary is fetched before registration. The listener list is created before
     * addListener, so a callback that arrives right after registering finds a list. A failing
     * remote call propagates as RemoteException.
     */
    public RemoteOntologySession(RemoteService remoteService) throws RemoteException {
        super();
        this.remote=remoteService;
        this.vocabulary=this.remote.getSymbolTable();
        this.listeners=new ArrayList<OntologyChangeListener>();
        this.remote.addListener(this);
        this.predicateCache=new HashMap<Predicate,PredicateEntry>();
    }
    /**
     * Passes this session as the listener, so the server's queue can later call it back for this
     * change.
     */
    public void applyChangeWithTimestamp(OntologyChange ontologyChange,long timeout) throws KAON2Exception {
        try {
            remote.executeWithListener(this,ontologyChange,timeout);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    public void applyChange(OntologyChange change) throws KAON2Exception {
        try {
            remote.applyChange(change);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    /**
     * Every acquire needs a matching release before the session shuts down.
     */
    public void acquire() {
        refCount++;
    }
    /**
     * Shuts down only when the count reaches exactly zero. The listener is removed first so the
     * server stops calling back, then the object is forcibly unexported; failures of either step
     * are ignored. After that the remote, listener and cache fields are null.
     */
    public void release() {
        if (--refCount==0) {
            try {
                remote.removeListener(this);
            }
            catch (RemoteException ignore) {
            }
            try {
                UnicastRemoteObject.unexportObject(this,true);
            }
            catch (RemoteException ignore) {
            }
            remote=null;
            listeners=null;
            indexCache=null;
            predicateCache=null;
        }
    }
    /**
     * Duplicates are found with equals, and adding one is ignored.
     */
    public void addListener(OntologyChangeListener ontologyChangeListener) {
        if (!listeners.contains(ontologyChangeListener))
            listeners.add(ontologyChangeListener);
    }
    public void removeListener(OntologyChangeListener ontologyChangeListener) {
        listeners.remove(ontologyChangeListener);
    }
    /**
     * Listeners are called in registration order, and size() is read on each step. The loop stops
     * early when interruptFlag is nonzero.
     */
    public void notifyOntologyChanged(List<OntologyChangeEvent> changes,Set<Entity> addedEntities,Set<Entity> removedEntities) throws RemoteException {
        for (int i=0;i<listeners.size();i++) {
            listeners.get(i).notifyOntologyChanged(changes,addedEntities,removedEntities);
            if (interruptFlag!=0)
                break;
        }
    }
    public void notifyChangeEvent(OntologyChangeEvent.ChangeType changeType,String ontologyURI,String value) {
        // Any change invalidates the cached class index.
        indexCache=null;
        for (int i=0;i<listeners.size();i++) {
            listeners.get(i).notifyChangeEvent(changeType,ontologyURI,value);
            if (interruptFlag!=0)
                break;
        }
    }
    /**
     * Has no body; a client calling it learns only whether the remote call succeeds.
     */
    public void keepAlive() throws RemoteException {
    }
    public boolean isOpen() throws KAON2Exception {
        try {
            return remote.isTransactionOpen();
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    public void setEnabled(boolean flag) throws KAON2Exception {
        try {
            remote.setEnabled(flag);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    public String getNamespace() throws KAON2Exception {
        try {
            return remote.getNamespace();
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    public String getPhysicalURI() {
        return physicalURI;
    }
    public String getVersion() throws KAON2Exception {
        try {
            return remote.getVersion();
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    /**
     * The first call fetches the index from the server, and later calls return the same map until
     * addMapping, removeMapping or notifyChangeEvent sets the cache to null.
     */
    public Map<String,Set<String>> getClassIndex() throws KAON2Exception {
        if (indexCache==null) {
            try {
                indexCache=remote.getClassIndex();
            }
            catch (RemoteException e) {
                throw new KAON2Exception(ACCESS_ERROR,e);
            }
        }
        return indexCache;
    }
    /**
     * The cache is cleared before the remote call, so even if the call fails the next
     * getClassIndex fetches the index again.
     */
    public void addMapping(String key,String value) throws KAON2Exception {
        indexCache=null;
        try {
            remote.addMapping(key,value);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    public void removeMapping(String key,String value) throws KAON2Exception {
        indexCache=null;
        try {
            remote.removeMapping(key,value);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }

    public boolean containsAxiom(Axiom axiom) throws KAON2Exception {
        try {
            return remote.containsAxiom(axiom);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    public boolean containsEntity(Entity entity) throws KAON2Exception {
        try {
            return remote.containsEntity(entity);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    public void applyChanges(List<OntologyChangeEvent> list) throws KAON2Exception {
        try {
            remote.applyChanges(list);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    public int countMatches(Map<String,Object> queryParameters) throws KAON2Exception {
        try {
            return remote.countMatches(queryParameters);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    public <T> Set<T> queryAll(Map<String,Object> queryParameters) throws KAON2Exception {
        try {
            return remote.queryAll(queryParameters);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    public <T> Set<T> queryRange(Map<String,Object> queryParameters,int from,int count) throws KAON2Exception {
        try {
            return remote.queryRange(queryParameters,from,count);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(ACCESS_ERROR,e);
        }
    }
    /**
     * The remote cursor is wrapped so the caller receives a local Cursor.
     */
    public <T> Cursor<T> openCursor(Map<String,Object> queryParameters) throws KAON2Exception {
        try {
            return new RemoteCursorWrapper<T>(remote.openCursor(queryParameters));
        }
        catch (RemoteException e) {
            throw new KAON2Exception(CONTEXT_ERROR,e);
        }
    }
    public void commit() throws KAON2Exception {
        // Intentionally empty.
    }
    /**
     * This session is its own DataContext.
     */
    public DataContext getConnection() throws KAON2Exception {
        return this;
    }
    public boolean hasPendingChanges() throws KAON2Exception {
        // Every change goes to the server at once (see commit()).
        return false;
    }
    /**
     * The server builds the reasoner, and the client wraps it together with the given handle.
     */
    public Reasoner createReasoner(OntologyHandle handle) throws KAON2Exception {
        try {
            RemoteReasoner remoteReasoner=remote.createReasoner();
            return new ClientReasoner(handle,remoteReasoner);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(CONTEXT_ERROR,e);
        }
    }
    public Set<Description> getDescriptions() throws KAON2Exception {
        try {
            return remote.getDescriptions();
        }
        catch (RemoteException e) {
            throw new KAON2Exception(CONTEXT_ERROR,e);
        }
    }
    /**
     * This and the other vocabulary getters make no remote call; they return fields of the
     * snapshot taken at construction.
     */
    public Predicate getConcepts() {
        return vocabulary.concepts;
    }
    public Predicate getRoles() {
        return vocabulary.roles;
    }
    public Predicate getDataRoles() {
        return vocabulary.dataRoles;
    }
    public Predicate getEqualities() {
        return vocabulary.equalities;
    }
    public Predicate getFacts() {
        return vocabulary.facts;
    }
    public Predicate getSubClassPredicate() {
        return vocabulary.subClassPredicate;
    }
    public Predicate getSuperClassPredicate() {
        return vocabulary.superClassPredicate;
    }
    public Predicate getDisjointPredicate() {
        return vocabulary.disjointPredicate;
    }
    public Predicate getDomainPredicate() {
        return vocabulary.domainPredicate;
    }
    public Predicate getRangePredicate() {
        return vocabulary.rangePredicate;
    }
    public Predicate getInstancePredicate() {
        return vocabulary.instancePredicate;
    }
    public Predicate getSameAsPredicate() {
        return vocabulary.sameAsPredicate;
    }
    public boolean containsDescription(Description description) throws KAON2Exception {
        try {
            return remote.containsDescription(description);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(CONTEXT_ERROR,e);
        }
    }
    public boolean containsObjectProperty(ObjectProperty objectProperty) throws KAON2Exception {
        try {
            return remote.containsObjectProperty(objectProperty);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(CONTEXT_ERROR,e);
        }
    }
    public boolean containsAnnotationProperty(AnnotationProperty annotationProperty) throws KAON2Exception {
        try {
            return remote.containsAnnotationProperty(annotationProperty);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(CONTEXT_ERROR,e);
        }
    }
    public boolean containsDataProperty(DataProperty dataProperty) throws KAON2Exception {
        try {
            return remote.containsDataProperty(dataProperty);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(CONTEXT_ERROR,e);
        }
    }
    public boolean checkConsistency() throws KAON2Exception {
        try {
            return remote.checkConsistency();
        }
        catch (RemoteException e) {
            throw new KAON2Exception(CONTEXT_ERROR,e);
        }
    }
    public boolean checkIntegrity() throws KAON2Exception {
        try {
            return remote.checkIntegrity();
        }
        catch (RemoteException e) {
            throw new KAON2Exception(CONTEXT_ERROR,e);
        }
    }
    public boolean areEquivalent(Object o1,Object o2) throws KAON2Exception {
        try {
            return remote.areEquivalent(o1,o2);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(CONTEXT_ERROR,e);
        }
    }
    /**
     * Example: for an unknown predicate P, get returns null and containsKey is false, so the
     * server is asked. It answers null, and put(P,null) stores that, so later calls return null
     * without a remote call. A known predicate gets one RemotePredicateEntry, which is reused. On
     * RemoteException nothing is stored, so the next call asks again.
     */
    public synchronized PredicateEntry getPredicateEntry(Predicate predicate) throws KAON2Exception {
        PredicateEntry predicateEntry = predicateCache.get(predicate);
        if (predicateEntry==null && !predicateCache.containsKey(predicate)) {
            try {
                RemotePredicateInfo info = remote.describePredicate(predicate);
                if (info!=null) {
                    predicateEntry=new RemotePredicateEntry(this,predicate,info);
                }
                predicateCache.put(predicate,predicateEntry);
            }
            catch (RemoteException e) {
                throw new KAON2Exception(CONTEXT_ERROR,e);
            }
        }
        return predicateEntry;
    }
    /**
     * Returns -1 when the server does not describe the literal's predicate and 6 for any other
     * predicate; the lookup may cause a remote call through getPredicateEntry.
     */
    public int matchLiteral(Literal literal) throws KAON2Exception {
        PredicateEntry entry=getPredicateEntry(literal.getPredicate());
        if (entry==null)
            return -1;
        return 6;
    }
    /**
     * Only the literals, variables and options are sent to the server. The monitor, cancel flag,
     * attributes and input iterator stay local in the binding, which is sized by the number of
     * output variables.
     */
    public RuleIterator prepareRuleQuery(EvaluationListener monitor,CancelFlag cancelFlag,AttributeMap attributes,Literal[] literals,RuleIterator input,Variable[] inputVariables,Variable[] outputVariables,int options) throws KAON2Exception {
        try {
            RemoteRuleQuery query=remote.prepareRuleQuery(literals,inputVariables,outputVariables,options);
            return new RemoteRuleQueryBinding(monitor,cancelFlag,attributes,input,query,outputVariables.length);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(CONTEXT_ERROR,e);
        }
    }
    /**
     * Starts from an iterator made by RuleUtil and uses no input variables, then continues as
     * prepareRuleQuery.
     */
    public RuleIterator prepareQuery(EvaluationListener monitor,CancelFlag cancelFlag,AttributeMap attributeMap,Literal[] literals,Variable[] variables,int options) throws KAON2Exception {
        RuleIterator ri=RuleUtil.createIterator(monitor,RuleUtil.DEFAULT);
        return prepareRuleQuery(monitor,cancelFlag,attributeMap,literals,ri,EMPTY_VARIABLES,variables,options);
    }
    /**
     * Read from the vocabulary snapshot, so it reflects the server's state at construction.
     */
    public boolean isActive() {
        return vocabulary.active;
    }
    static {
        // Same position-keyed XOR as in RemoteOntologyConnection, with a different key sequence;
        // the results go to ACCESS_ERROR and CONTEXT_ERROR in order.
        String[] strings=new String[2];
        String[] encoded={"",""};
        for (int n=0;n<encoded.length;n++) {
            char[] cs=encoded[n].toCharArray();
            for (int i=0;i<cs.length;i++) {
                int key;
                switch (i%5) {
                    case 0:
                        key=0x1c;
                        break;
                    case 1:
                        key=0x08;
                        break;
                    case 2:
                        key=0x36;
                        break;
                    case 3:
                        key=0x2e;
                        break;
                    default:
                        key=0x3a;
                }
                cs[i]=(char)(cs[i]^key);
            }
            strings[n]=new String(cs).intern();
        }
        ACCESS_ERROR = strings[0];
        CONTEXT_ERROR = strings[1];
    }
    /**
     * Read by the listener and search loops in both classes, which stop early when it is nonzero;
     * it starts at zero.
     */
    public static int interruptFlag;
}
