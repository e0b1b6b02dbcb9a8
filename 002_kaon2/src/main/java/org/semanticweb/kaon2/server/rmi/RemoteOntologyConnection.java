/*
 * Serves one client's ontology access over RMI: each RemoteService call is forwarded to a
 * server-side OntologyAccess or to the DataContext taken from it, and the result is returned as a
 * plain value or as a new remote wrapper (cursor adapter, reasoner, rule query). The object
 * listens for changes on that access and forwards each notification to the remote listeners held
 * in a copy-on-write array, dropping any listener whose callback throws RemoteException. It also
 * observes the OntologyServer and unexports itself when the server sends UNEXPORT_EVENT. Changes
 * applied with a listener are handed to the RequestQueue only after the apply succeeds.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Variable;
import org.semanticweb.kaon2.AttributeMap;
import org.semanticweb.kaon2.CancelFlag;
import org.semanticweb.kaon2.DataContext;
import org.semanticweb.kaon2.OntologyAccess;
import org.semanticweb.kaon2.OntologyChange;
import org.semanticweb.kaon2.OntologyChangeListener;
import org.semanticweb.kaon2.PredicateEntry;
import org.semanticweb.kaon2.RuleIterator;
import org.semanticweb.kaon2.server.OntologyServer;

public class RemoteOntologyConnection extends UnicastRemoteObject implements RemoteService, OntologyChangeListener, Observer, Unreferenced {
    /**
     * Compared with equals in update(); set by the static initializer.
     */
    private static final String UNEXPORT_EVENT;
    /**
     * Key looked up in the class index by checkAllowedNamespaces; set by the static initializer.
     */
    private static final String NAMESPACE_KEY;
    protected final OntologyServer server;
    /**
     * Receives (listener, this connection, change) after a timed change succeeds, and is asked to
     * cancel a change applied through applyChange.
     */
    protected final RequestQueue listenerManager;
    protected final OntologyAccess connection;
    protected final DataContext context;
    /**
     * Replaced with a new array on every add or remove, never changed in place, and guarded by
     * this object's monitor; it starts empty, so the notification loops work before any client
     * registers.
     */
    protected RemoteListener[] listeners;
    /**
     * The DataContext is read once here and reused by every context method. The object registers
     * itself both as a server observer and as a change listener on the access.
     */
    public RemoteOntologyConnection(OntologyServer server,RequestQueue queue,OntologyAccess connection) throws KAON2Exception,RemoteException {
        super();
        this.server=server;
        this.server.addObserver(this);
        listenerManager=queue;
        this.connection=connection;
        this.context=connection.getConnection();
        this.listeners=new RemoteListener[0];
        connection.addListener(this);
    }
    /**
     * Reacts only to UNEXPORT_EVENT coming from its own server; other observables and events are
     * ignored. The observer is removed first, and unexportObject is forced, so the object is
     * unexported even while calls are running. A RemoteException from unexporting is ignored.
     */
    public void update(Observable observable,Object event) {
        if (observable==server && UNEXPORT_EVENT.equals(event)) {
            server.deleteObserver(this);
            try {
                unexportObject(this,true);
            }
            catch (RemoteException e) {
            }
        }
    }
    /**
     * Called by the RMI runtime once no client holds a reference; here only the server observer
     * registration is removed.
     */
    public void unreferenced() {
        server.deleteObserver(this);
    }
    /**
     * The change is applied first. If that throws a KAON2Exception the enqueue step is skipped, so
     * the listener is queued only for changes that went through.
     */
    public void executeWithListener(RemoteListener remoteListener,OntologyChange change,long timeout) throws KAON2Exception,RemoteException {
        connection.applyChangeWithTimestamp(change,timeout);
        listenerManager.enqueue(remoteListener,this,change);
    }
    /**
     * After the change is applied, any queued request for the same change is cancelled in
     * listenerManager.
     */
    public void applyChange(OntologyChange change) throws KAON2Exception,RemoteException {
        connection.applyChange(change);
        listenerManager.cancel(change);
    }
    /**
     * The listener is detached under this object's lock, and the lock is released before the
     * change is applied. A KAON2Exception from the apply is ignored, so the caller gets no error.
     */
    public void removeListenerAndApply(RemoteListener remoteListener,OntologyChange change) {
        synchronized (this) {
            detachListener(remoteListener);
        }
        try {
            connection.applyChange(change);
        }
        catch (KAON2Exception e) {
        }
    }
    /**
     * Duplicates are found with equals, and adding one changes nothing. Example: with [A,B],
     * adding C copies into a new array of length 3, giving [A,B,C]. The scan also ends early when
     * interruptFlag is nonzero.
     */
    public synchronized void addListener(RemoteListener remoteListener) throws RemoteException {
        int length = listeners.length;
        for (int j=0;j<length;j++) {
            if (listeners[j].equals(remoteListener))
                return;
            if (RemoteOntologySession.interruptFlag!=0)
                break;
        }
        RemoteListener[] l = new RemoteListener[length+1];
        System.arraycopy(listeners,0,l,0,length);
        l[length]=remoteListener;
        listeners=l;
    }
    public synchronized void removeListener(RemoteListener remoteListener) throws RemoteException {
        detachListener(remoteListener);
    }
    /**
     * Caller must hold this object's monitor. Only the first equal entry is removed; with no match
     * the array is left as it is.
     */
    protected void detachListener(RemoteListener remoteListener) {
        int length = listeners.length;
        for (int j=0;j<length;j++) {
            if (listeners[j].equals(remoteListener)) {
                removeListenerAt(j);
                return;
            }
            if (RemoteOntologySession.interruptFlag!=0)
                break;
        }
    }
    /**
     * Index i must be valid. Example: [A,B,C] with i=1: the first copy takes A, and the second
     * copies length-i-1=1 element from index 2 to index 1, giving [A,C].
     */
    protected void removeListenerAt(int i) {
        int length = listeners.length;
        RemoteListener[] l=new RemoteListener[length-1];
        System.arraycopy(listeners,0,l,0,i);
        System.arraycopy(listeners,i+1,l,i,length-i-1);
        listeners=l;
    }
    /**
     * Iterates from the end so that removing index i leaves the entries not yet visited in place.
     * Example: [A,B,C] where B throws at i=1 becomes [A,C], and the next step, i=0, still reaches
     * A.
     */
    public synchronized void notifyOntologyChanged(List<OntologyChangeEvent> changes,Set<Entity> addedEntities,Set<Entity> removedEntities) {
        for (int i=listeners.length-1;i>=0;i--) {
            RemoteListener remoteListener = listeners[i];
            try {
                remoteListener.notifyOntologyChanged(changes,addedEntities,removedEntities);
            }
            catch (RemoteException e) {
                removeListenerAt(i);
            }
            if (RemoteOntologySession.interruptFlag!=0)
                break;
        }
    }
    /**
     * Same backward walk and drop-on-RemoteException rule as notifyOntologyChanged.
     */
    public synchronized void notifyChangeEvent(OntologyChangeEvent.ChangeType type,String ontologyURI,String value) {
        for (int i=listeners.length-1;i>=0;i--) {
            RemoteListener remoteListener = listeners[i];
            try {
                remoteListener.notifyChangeEvent(type,ontologyURI,value);
            }
            catch (RemoteException e) {
                removeListenerAt(i);
            }
            if (RemoteOntologySession.interruptFlag!=0)
                break;
        }
    }
    public boolean isTransactionOpen() throws KAON2Exception,RemoteException {
        return connection.isOpen();
    }
    public void setEnabled(boolean flag) throws KAON2Exception,RemoteException {
        connection.setEnabled(flag);
    }
    public String getNamespace() throws KAON2Exception,RemoteException {
        return connection.getNamespace();
    }
    public String getVersion() throws KAON2Exception,RemoteException {
        return connection.getVersion();
    }
    public Map<String,Set<String>> getClassIndex() throws KAON2Exception,RemoteException {
        return connection.getClassIndex();
    }
    public void addMapping(String key,String value) throws KAON2Exception,RemoteException {
        connection.addMapping(key,value);
    }
    public void removeMapping(String key,String value) throws KAON2Exception,RemoteException {
        connection.removeMapping(key,value);
    }
    public boolean containsAxiom(Axiom ax) throws KAON2Exception,RemoteException {
        return connection.containsAxiom(ax);
    }
    public boolean containsEntity(Entity ent) throws KAON2Exception,RemoteException {
        return connection.containsEntity(ent);
    }
    public void applyChanges(List<OntologyChangeEvent> list) throws KAON2Exception,RemoteException {
        connection.applyChanges(list);
    }
    public int countMatches(Map<String,Object> map) throws KAON2Exception,RemoteException {
        return connection.countMatches(map);
    }
    public <T> Set<T> queryAll(Map<String,Object> map) throws KAON2Exception,RemoteException {
        return connection.queryAll(map);
    }
    public <T> Set<T> queryRange(Map<String,Object> map,int from,int count) throws KAON2Exception,RemoteException {
        return connection.queryRange(map,from,count);
    }
    public <T> RemoteCursor<T> openCursor(Map<String,Object> map) throws KAON2Exception, RemoteException {
        return new RemoteCursorAdapter<T>(this,connection.openCursor(map));
    }
    public void commit() throws KAON2Exception,RemoteException {
        connection.commit();
    }
    /**
     * Returns true when the class index has no entry under NAMESPACE_KEY, and false at the first
     * class name that is not among the server's namespaces. If the loop stops early on
     * interruptFlag, the result is true.
     */
    public boolean checkAllowedNamespaces() throws KAON2Exception,RemoteException {
        Map<String,Set<String>> map = connection.getClassIndex();
        Set<String> set = map.get(NAMESPACE_KEY);
        if (set!=null) {
            String[] namespaces = server.getNamespaces();
            for (String className : set) {
                if (!containsString(className,namespaces)) {
                    return false;
                }
                if (RemoteOntologySession.interruptFlag!=0)
                    break;
            }
        }
        return true;
    }
    /**
     * Linear search with equals from the last element down; a null element in strings throws
     * NullPointerException.
     */
    protected boolean containsString(String str,String[] strings) {
        for (int i=strings.length-1;i>=0;i--) {
            if (strings[i].equals(str))
                return true;
            if (RemoteOntologySession.interruptFlag!=0)
                break;
        }
        return false;
    }
    /**
     * The reasoner is built from the server and this connection's namespace, not from this
     * connection object.
     */
    public RemoteReasoner createReasoner() throws KAON2Exception,RemoteException {
        return new RemoteReasonerImpl(server,connection.getNamespace());
    }
    public Set<Description> getDescriptions() throws KAON2Exception,RemoteException {
        return connection.getDescriptions();
    }
    /**
     * Copies every predicate and the active flag of the context into a new RemoteVocabulary, so
     * the client can read them locally without further remote calls.
     */
    public RemoteVocabulary getSymbolTable() throws RemoteException {
        int flag=RemoteOntologySession.interruptFlag;
        RemoteVocabulary dc=new RemoteVocabulary();
        dc.subClassPredicate=context.getSubClassPredicate();
        dc.superClassPredicate=context.getSuperClassPredicate();
        dc.disjointPredicate=context.getDisjointPredicate();
        dc.domainPredicate=context.getDomainPredicate();
        dc.rangePredicate=context.getRangePredicate();
        dc.instancePredicate=context.getInstancePredicate();
        dc.sameAsPredicate=context.getSameAsPredicate();
        dc.concepts=context.getConcepts();
        dc.roles=context.getRoles();
        dc.dataRoles=context.getDataRoles();
        dc.equalities=context.getEqualities();
        dc.facts=context.getFacts();
        dc.active=context.isActive();
        if (flag!=0)
            KAON2Exception.flag=!KAON2Exception.flag;
        return dc;
    }
    public boolean containsDescription(Description description) throws KAON2Exception, RemoteException {
        return context.containsDescription(description);
    }
    public boolean containsObjectProperty(ObjectProperty objectProperty) throws KAON2Exception, RemoteException {
        return context.containsObjectProperty(objectProperty);
    }
    public boolean containsAnnotationProperty(AnnotationProperty annotationProperty) throws KAON2Exception, RemoteException {
        return context.containsAnnotationProperty(annotationProperty);
    }
    public boolean containsDataProperty(DataProperty dataProperty) throws KAON2Exception, RemoteException {
        return context.containsDataProperty(dataProperty);
    }
    public boolean checkConsistency() throws KAON2Exception, RemoteException {
        return context.checkConsistency();
    }
    public boolean checkIntegrity() throws KAON2Exception, RemoteException {
        return context.checkIntegrity();
    }
    public boolean areEquivalent(Object o1,Object o2) throws KAON2Exception, RemoteException {
        return context.areEquivalent(o1,o2);
    }

    /**
     * Returns null when the context has no entry for the predicate; otherwise it copies the
     * entry's type, arity and index.
     */
    public RemotePredicateInfo describePredicate(Predicate predicate) throws KAON2Exception, RemoteException {
        PredicateEntry entry=context.getPredicateEntry(predicate);
        if (entry==null)
            return null;
        RemotePredicateInfo rpi=new RemotePredicateInfo();
        rpi.type=entry.getType();
        rpi.arity=entry.getArity();
        rpi.index=entry.getIndex();
        return rpi;
    }
    /**
     * Requires a predicate the context knows; with no entry the call on a null entry throws
     * NullPointerException.
     */
    public int evaluateRule(Predicate predicate,boolean flag,boolean[] boundPattern) throws KAON2Exception, RemoteException {
        PredicateEntry entry=context.getPredicateEntry(predicate);
        return entry.evaluate(flag,boundPattern);
    }
    /**
     * A RemoteRuleResult sized by the input variables serves as the input iterator. The query is
     * prepared with no monitor and the default cancel flag, and the wrapper keeps the attribute
     * map, the iterator and the result together.
     */
    public RemoteRuleQuery prepareRuleQuery(Literal[] literals,Variable[] inputVariables,Variable[] outputVariables,int options) throws KAON2Exception, RemoteException {
        RemoteRuleResult remoteRuleResult=new RemoteRuleResult(inputVariables.length);
        AttributeMap attributeMap=new AttributeMap();
        RuleIterator ri=context.prepareRuleQuery(null,CancelFlag.DEFAULT,attributeMap,literals,remoteRuleResult,inputVariables,outputVariables,options);
        return new RemoteRuleQueryImpl(attributeMap,ri,remoteRuleResult);
    }
    static {
        // Each string has every character XORed with a key chosen by its position mod 5 (positions
        // 0, 5, 10 use the first key, and so on). The results are interned and assigned in order
        // to UNEXPORT_EVENT and NAMESPACE_KEY.
        String[] strings=new String[2];
        String[] encoded={"",""};
        for (int n=0;n<encoded.length;n++) {
            char[] cs=encoded[n].toCharArray();
            for (int i=0;i<cs.length;i++) {
                int key;
                switch (i%5) {
                    case 0:
                        key=0x2e;
                        break;
                    case 1:
                        key=0x30;
                        break;
                    case 2:
                        key=0x02;
                        break;
                    case 3:
                        key=0x3e;
                        break;
                    default:
                        key=0x19;
                }
                cs[i]=(char)(cs[i]^key);
            }
            strings[n]=new String(cs).intern();
        }
        UNEXPORT_EVENT = strings[0];
        NAMESPACE_KEY = strings[1];
    }
}
