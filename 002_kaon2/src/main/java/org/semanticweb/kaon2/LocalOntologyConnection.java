/*
 * Keeps a registry of open ontologies, each keyed by its physical URI, for one connection. Opening
 * an ontology also loads, depth first, every ontology it imports. For each one, a resolver gives
 * an access base URI and a shared static list of factories picks the factory that opens it. The
 * new handles are then linked to their imports, and the transitive import closure of every handle
 * is recomputed. close disposes all handles and nulls the map, after which isOpen reports false.
 * Most public instance methods synchronize on the connection, and the factory list is guarded by
 * its own lock.
 */
package org.semanticweb.kaon2;

import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.DefaultOntologyResolver;
import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyResolver;

public class LocalOntologyConnection implements KAON2Connection {

    /**
     * Shared by all connections and guarded by locking on the list itself; addFactory inserts at
     * index 0, so the factory registered last is asked first in every lookup.
     */
    protected static final List<OntologyFactory> factories = new ArrayList<OntologyFactory>();

    /**
     * Handed to every factory.openOntology call so a pending open can be interrupted; openOntology
     * resets it on entry.
     */
    protected final CancelFlag cancelFlag = new CancelFlag();
    /**
     * Physical URI to handle; set to null by close, which is how isOpen tells a closed connection.
     */
    protected Map<String,OntologyHandle> ontologies = new HashMap<String,OntologyHandle>();
    protected OntologyResolver resolver = DefaultOntologyResolver.s_defaultResolver;

    @Override
    protected void finalize() {
        // Calling close again is harmless because close returns early once the map is null.
        close();
    }

    public synchronized void setOntologyResolver(OntologyResolver resolver) {
        this.resolver = resolver;
    }
    public synchronized OntologyResolver getOntologyResovler() {
        return resolver;
    }

    /**
     * Disposes every handle, but the loop stops early when the global AbortFlag.aborted is
     * nonzero.
     */
    public synchronized void close() {
        if (ontologies == null) return;
        for (OntologyHandle o : ontologies.values()) {
            o.dispose();
            if (AbortFlag.aborted != 0) break;
        }
        ontologies = null;
    }
    public synchronized boolean isOpen() {
        return ontologies != null;
    }

    public synchronized Ontology getOntology(String physicalURI) {
        return ontologies.get(physicalURI);
    }
    /**
     * Returns the existing handle when the URI is already open; otherwise loads the whole import
     * graph, creates handles, links imports and refreshes closures.
     */
    public synchronized Ontology openOntology(String physicalURI, Map<String,Object> hints) throws KAON2Exception, InterruptedException {
        // Snapshot of the global abort counter; each loop below stops early when it is nonzero.
        int aborted = AbortFlag.aborted;
        try {
            // Cleared first so a cancel aimed at an earlier open does not cancel this one.
            cancelFlag.reset();
            // fetch the requested ontology
            OntologyHandle mainOntology = ontologies.get(physicalURI);
            if (mainOntology == null) {
                // create access objects by walking import dependencies
                Map<String,OntologyAccess> toOpen = new HashMap<String,OntologyAccess>();
                Map<String,Set<String>> importDeps = new HashMap<String,Set<String>>();
                // Fills toOpen with an access object for each URI in the import graph that is not
                // yet open, and importDeps with each loaded URI's set of imported URIs.
                loadOntologyGraph(physicalURI,hints,toOpen,importDeps);

                // we've fetched new access objects -- construct handles
                for (Map.Entry<String,OntologyAccess> access : toOpen.entrySet()) {
                    // no entry must be present to avoid overwriting handles
                    OntologyHandle handle = new OntologyHandle(this,access.getValue(),hints);
                    // loadOntologyGraph skips URIs already in the map, so this put never replaces
                    // an existing handle.
                    ontologies.put(access.getKey(),handle);
                    if (aborted != 0) break;
                }

                // link imports
                for (Map.Entry<String,Set<String>> dep : importDeps.entrySet()) {
                    // handle must be in the ontology set
                    OntologyHandle mainHandle = ontologies.get(dep.getKey());
                    Set<String> importedOntologies = dep.getValue();
                    // One slot per imported URI, filled in the set's iteration order; an ontology
                    // importing A and B gets a two-element array.
                    mainHandle.imports = new OntologyHandle[importedOntologies.size()];
                    int import_no = 0;
                    for (String importURI : importedOntologies) {
                        // entry must be in the ontology set
                        OntologyHandle importHandle = ontologies.get(importURI);
                        mainHandle.imports[import_no++] = importHandle;
                        if (aborted != 0) break;
                    }
                    if (aborted != 0) break;
                }

                // update import closures
                updateClosures();

                // entry must be in ontology set
                return ontologies.get(physicalURI);
            } else
                return mainOntology;
        } catch (KAON2Exception e) {
            // Factories may wrap an interruption in a KAON2Exception; it is unwrapped so callers
            // see the declared InterruptedException.
            if (e.getCause() instanceof InterruptedException) {
                throw (InterruptedException)e.getCause();
            } else
                throw e;
        }
    }
    /**
     * Recursive depth-first walk. The URI is put into toOpen before its imports are visited, so
     * cycles end: if A imports B and B imports A, the second visit to A is skipped.
     */
    protected void loadOntologyGraph(String physicalURI, Map<String,Object> hints, Map<String,OntologyAccess> toOpen, Map<String,Set<String>> importDeps) throws KAON2Exception, InterruptedException {
        // if the ontology is either already open or will be opened in this call skip it
        if ((!ontologies.containsKey(physicalURI))&&(!toOpen.containsKey(physicalURI))) {
            OntologyAccess access = fetchOntologyAccess(physicalURI,hints);
            toOpen.put(physicalURI,access);
            // read the ontology's properties
            Map axiomsByAxiomType;
            OntologyChange change = new OntologyChange(true,false);
            // The unlock sits in a finally block, so the access is released even when reading its
            // properties throws.
            access.lock(change,-1L);
            try {
                axiomsByAxiomType = access.getProperties();
            } finally {
                access.unlock(change);
            }
            // update import dependencies, open the imported ontologies as well
            Set<String> imported = (Set<String>)axiomsByAxiomType.get(encodedStrings[12]);
            // A null entry means no import dependencies are recorded, so the ontology gets no
            // importDeps entry and no imports array.
            if (imported!=null) {
                importDeps.put(physicalURI,imported);
                for (String importURI : imported) {
                    loadOntologyGraph(importURI,hints,toOpen,importDeps);
                    if (AbortFlag.aborted != 0) return;
                }
            }
        }
    }
    /**
     * The resolver fills accessHints and returns a base URI; a null result or malformed URI
     * becomes a KAON2Exception, and the first factory whose canOpen accepts it opens the ontology.
     */
    protected OntologyAccess fetchOntologyAccess(String physicalURI, Map<String,Object> hints) throws KAON2Exception, InterruptedException {
        // fetch the access hints for the URI
        Map<String,Object> accessHints = new HashMap<String,Object>();
        String accessBaseURI = resolver.resolveOntologyAccess(physicalURI,accessHints,hints);
        if (accessBaseURI == null) throw new KAON2Exception(encodedStrings[6]+physicalURI+encodedStrings[2]);
        URI baseURI;
        try {
            baseURI = new URI(accessBaseURI);
        } catch (URISyntaxException e) {
            throw new KAON2Exception(encodedStrings[8]+accessBaseURI+encodedStrings[2],e);
        }
        OntologyFactory factory = findFactory(baseURI,accessHints);
        if (factory == null) throw new KAON2Exception(encodedStrings[5]+physicalURI+encodedStrings[7]);
        return factory.openOntology(cancelFlag,baseURI,accessHints,resolver);
    }
    /**
     * Rejects a URI that is already registered. Unlike openOntology it loads no imports and does
     * not recompute closures.
     */
    public synchronized Ontology createOntology(String newURI, Map<String,Object> hints) throws KAON2Exception {
        // watch out for existing ontologies
        if (ontologies.containsKey(newURI)) throw new KAON2Exception(encodedStrings[10]+newURI+encodedStrings[9]);
        // create access and handle
        OntologyAccess access = newOntologyAccess(newURI,hints);
        OntologyHandle handle = new OntologyHandle(this,access,hints);
        ontologies.put(newURI,handle);
        return handle;
    }
    /**
     * Mirrors fetchOntologyAccess, but chooses the factory with canCreate and calls
     * createOntology, without the cancel flag.
     */
    protected OntologyAccess newOntologyAccess(String physicalURI, Map<String,Object> hints) throws KAON2Exception {
        // fetch the access hints for the URI
        Map<String,Object> accessHints = new HashMap<String,Object>();
        String accessBaseURI = resolver.resolveOntologyAccess(physicalURI,accessHints,hints);
        if (accessBaseURI == null) throw new KAON2Exception(encodedStrings[6]+physicalURI+encodedStrings[2]);
        URI baseURI;
        try {
            baseURI = new URI(accessBaseURI);
        } catch (URISyntaxException e) {
            throw new KAON2Exception(encodedStrings[8]+accessBaseURI+encodedStrings[2],e);
        }
        OntologyFactory factory = findFactoryFor(physicalURI,baseURI,accessHints);
        if (factory == null) throw new KAON2Exception(encodedStrings[5]+physicalURI+encodedStrings[7]);
        return factory.createOntology(physicalURI,baseURI,accessHints);
    }

    /**
     * The parameter shadows the field, so this.ontologies is the connection's map. Both checks run
     * before any handle is removed. If A imports B, closing {B} alone throws because A stays open
     * with B in its closure, while closing {A, B} succeeds.
     */
    public synchronized void closeOntologies(Set<Ontology> ontologies) throws KAON2Exception {
        int aborted = AbortFlag.aborted;
        // check that all ontologies are known by this connection
        for (Ontology o : ontologies) {
            if (!(this.ontologies.values().contains(o))) throw new KAON2Exception(encodedStrings[0]+o.getOntologyURI()+encodedStrings[1]);
            if (aborted != 0) break;
        }

        // make sure that no remaining ontology depends on one being closed
        for (OntologyHandle o : this.ontologies.values()) {
            if (!ontologies.contains(o)) {
                for (OntologyHandle imported : o.importClosure) {
                    if (ontologies.contains(imported)) throw new KAON2Exception(encodedStrings[4]+imported.getOntologyURI()+encodedStrings[3]+o.getOntologyURI()+encodedStrings[2]);
                    if (aborted != 0) break;
                }
            }
            if (aborted != 0) break;
        }

        // release ontology accesses
        for (Ontology o : ontologies) {
            // Removing through the values view also drops the URI key mapped to that handle.
            this.ontologies.values().remove(o);
            disposeHandle((OntologyHandle)o);
            if (aborted != 0) break;
        }
    }
    /**
     * Overridable hook so subclasses can change how a closed handle is released.
     */
    protected void disposeHandle(OntologyHandle handle) {
        handle.dispose();
    }

    public synchronized Set<Ontology> getOntologies() {
        // Returns a copy, so callers can iterate or change it after the lock is released without
        // touching the map.
        return new HashSet<Ontology>(ontologies.values());
    }
    public synchronized Set<String> getOntologyURIs() {
        return new HashSet<String>(ontologies.keySet());
    }

    /**
     * Not synchronized, so it can run from another thread while openOntology holds the connection
     * lock.
     */
    public void cancelPendingOpen() {
        cancelFlag.cancel();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }



    /**
     * Fixpoint computation: each node repeatedly absorbs the closures of the handles it imports
     * until nothing changes, then the closures are inverted into dependents lists.
     */
    protected synchronized void updateClosures() {
        int aborted = AbortFlag.aborted;
        // first create the necessary nodes
        Map<OntologyHandle,ClosureNode> nodes = new HashMap<OntologyHandle,ClosureNode>();
        for (OntologyHandle o : ontologies.values()) {
            nodes.put(o,new ClosureNode(o));
            if (aborted != 0) break;
        }
        // compute closure membership until stable
        boolean dirty = true;
        // addAll returns true only when the set grew, so the loop ends after a pass that adds
        // nothing. For a chain where A imports B and B imports C, visiting A before B needs a
        // second pass to carry C into A, then a third pass that finds nothing new.
        while (dirty) {
            dirty = false;
            for (ClosureNode node : nodes.values()) {
                // incorporate the closures of the imported ontologies
                for (OntologyHandle parent : node.imports) {
                    ClosureNode parentNode = nodes.get(parent);
                    if (node.closure.addAll(parentNode.closure)) dirty = true;
                    if (aborted != 0) break;
                }
                if (aborted != 0) break;
            }
            if (aborted != 0) break;
        }

        // populate indirect dependencies
        for (ClosureNode node : nodes.values()) {
            for (OntologyHandle o : node.closure) {
                // Inverts the closure: every handle in a node's closure, except the node's own
                // handle, records the node as a dependent.
                if (!o.equals(node.handle)) nodes.get(o).dependents.add(node.handle);
                if (aborted != 0) break;
            }
            if (aborted != 0) break;
        }

        // assign the closures
        for (ClosureNode node : nodes.values()) {
            // Results are copied back to the handles only after every node's closure and
            // dependents are complete.
            node.assignClosures();
            node.handle.release();
            if (aborted != 0) break;
        }
        if (KAON2Exception.abortSwitch) {
            aborted++;
            AbortFlag.aborted = aborted;
        }
    }



    /**
     * A factory already in the list is ignored, so registering twice does not change its priority.
     */
    public static void addFactory(OntologyFactory factory) {
        synchronized (factories) {
            if (!factories.contains(factory)) factories.add(0,factory);
        }
    }
    /**
     * The first factory returning a non-null result wins; if none does, a KAON2Exception is
     * thrown.
     */
    public static String resolveUri(String physicalURI, Proxy proxy) throws KAON2Exception {
        URI baseURI;
        try {
            baseURI = new URI(physicalURI);
        } catch (URISyntaxException e) {
            throw new KAON2Exception(encodedStrings[8]+physicalURI+encodedStrings[2],e);
        }
        synchronized (factories) {
            // just pick the first factory that matches
            for (OntologyFactory f : factories) {
                String result = f.resolveURI(baseURI,proxy);
                if (result!=null) return result;
                if (AbortFlag.aborted != 0) break;
            }
            throw new KAON2Exception(encodedStrings[11]+physicalURI+encodedStrings[2]);
        }
    }
    /**
     * Returns null when no factory accepts, leaving the error message to the caller.
     */
    public static OntologyFactory findFactory(URI baseURI, Map<String,Object> hints) throws KAON2Exception {
        synchronized (factories) {
            for (OntologyFactory f : factories) {
                if (f.canOpen(baseURI,hints)) return f;
                if (AbortFlag.aborted != 0) break;
            }
            return null;
        }
    }
    /**
     * Same first-match search as findFactory, but uses canCreate for ontologies that do not exist
     * yet.
     */
    public static OntologyFactory findFactoryFor(String physicalURI, URI baseURI, Map<String,Object> hints) throws KAON2Exception {
        synchronized (factories) {
            for (OntologyFactory f : factories) {
                if (f.canCreate(physicalURI,baseURI,hints)) return f;
                if (AbortFlag.aborted != 0) break;
            }
            return null;
        }
    }

    /**
     * Message fragments for the exceptions above. Static initializers run in textual order, so
     * this array is filled before the static block below reads entries 13 and 14.
     */
    private static String[] encodedStrings = {
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
    };

    // make sure the required classes can be loaded
    static {
        // The class lookup runs only for a non-empty name; a missing class becomes a
        // RuntimeException, which fails initialization of this class.
        String firstClassName = decryptString(decryptChars(""));
        if (!firstClassName.isEmpty()) try {
            Class.forName(firstClassName);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(encodedStrings[13],e);
        }
        String secondClassName = decryptString(decryptChars(""));
        if (!secondClassName.isEmpty()) try {
            Class.forName(secondClassName);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(encodedStrings[14],e);
        }
    }

    /**
     * The do-while body runs once in effect: any array whose length is not one is returned
     * unchanged, and a one-character array has that character XORed with 0x33 in place.
     */
    private static char[] decryptChars(String chars) {
        char[] crypt = chars.toCharArray();
        int length;
        do {
            length = crypt.length;
            if (length!=1) return crypt;
        } while (length==0);
        crypt[0] ^= 0x33;
        return crypt;
    }
    private static String decryptString(char[] chars) {
        char[] crypt = chars;
        int ptr = 0;
        while (ptr < crypt.length) {
            // Picks one of five XOR values by position mod 5, so positions 0 and 5 use the same
            // value; the passed array is changed in place.
            int mod = ptr%5;
            int xor;
            if (mod==0) xor = 63;
            else if (mod==1) xor = 69;
            else if (mod==2) xor = 77;
            else if (mod==3) xor = 98;
            else xor = 51;
            crypt[ptr] = (char)(crypt[ptr]^xor);
            ptr++;
        }
        // Interned, so equal results share one String instance.
        return new String(crypt).intern();
    }
}
