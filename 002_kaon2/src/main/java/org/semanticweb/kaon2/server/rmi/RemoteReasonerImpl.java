/*
 * Exposes a reasoner over one ontology to remote clients over RMI, mostly by passing each call
 * through to the wrapped Reasoner. The constructor opens the ontology through the server's
 * connection, creates the reasoner and registers as an Observer of the Server. A shutdown
 * notification, or RMI reporting that no client holds a reference, disposes the reasoner and
 * detaches the observer; only the shutdown path also unexports the object. Each created query is
 * wrapped in its own RemoteQueryImpl, which registers with the same server and so has its own
 * lifetime.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Variable;
import org.semanticweb.kaon2.server.Server;

/**
 * Remote API for reasoners.
 */
public class RemoteReasonerImpl extends UnicastRemoteObject implements RemoteReasoner,Observer,Unreferenced{
	protected final Server server;
	/**
	 * Set to null by disposeReasoner; any delegating call made after that fails on the null
	 * reference.
	 */
	protected Reasoner reasoner;


    public RemoteReasonerImpl(Server server,String ontologyURI) throws KAON2Exception,RemoteException{
        try{
            // The observer is registered only after the reasoner is created, so a constructor that
            // throws never leaves a registration on the server.
            reasoner=server.getConnection().openOntology(ontologyURI,Collections.emptyMap()).createReasoner();
            this.server=server;
            this.server.addObserver(this);
        }catch (InterruptedException e){
            // InterruptedException is wrapped so that the constructor declares only KAON2Exception
            // and RemoteException; the message text comes from messages[1].
            throw new KAON2Exception(messages[1],e);
        }
    }


      public void update(Observable o,Object arg){
        // messages[0] is the server's shutdown notification; any other argument or source is
        // ignored.
        if (o==server && messages[0].equals(arg)){
            disposeReasoner();
            server.deleteObserver(this);
            try{
                // Passing true forces the unexport even while remote calls are still running.
                unexportObject(this,true);
            }catch (RemoteException e){ };
        }
    }

    /**
     * Invoked by the RMI runtime once no client holds a remote reference; unlike update, the
     * object stays exported.
     */
    public void unreferenced() {
        disposeReasoner();
        server.deleteObserver(this);
    }

    public void disposeReasoner(){
        // The null check makes disposal repeatable across update, unreferenced and direct client
        // calls.
        if (reasoner!=null){
            reasoner.dispose();
            reasoner=null;
        }
    }


    public void interrupt() throws KAON2Exception,RemoteException{
        reasoner.interrupt();
    }

    public void setParameter(java.lang.String parameterName,Object value) throws KAON2Exception,RemoteException{
        reasoner.setParameter(parameterName,value);
    }

    public Object getParameter(java.lang.String parameterName) throws KAON2Exception,RemoteException{
        return reasoner.getParameter(parameterName);
    }

    public boolean isTBoxRBoxSatisfiable() throws KAON2Exception,InterruptedException,RemoteException{
        return reasoner.isTBoxRBoxSatisfiable();
    }

    /**
     * The remote names isSubsumedBy and isEquivalent map to the reasoner's subsumedBy and
     * equivalent.
     */
    public boolean isSubsumedBy(Description subConcept,Description superConcept) throws KAON2Exception,InterruptedException,RemoteException{
        return reasoner.subsumedBy(subConcept,superConcept);
    }

    public boolean isEquivalent(Description description1,Description description2) throws KAON2Exception,InterruptedException,RemoteException{
        return reasoner.equivalent(description1,description2);
    }

    public boolean isConceptSatisfiable(Description concept) throws KAON2Exception,InterruptedException,RemoteException{
        return reasoner.isSatisfiable(concept);
    }

    public boolean isOntologySatisfiable() throws KAON2Exception,InterruptedException,RemoteException{
        return reasoner.isSatisfiable();
    }

    public SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception,InterruptedException,RemoteException{
        return reasoner.getSubsumptionHierarchy();
    }

    /**
     * Each boolean selects whether the TBox, RBox, ABox or datatype axioms are included in the
     * reduction.
     */
    public List<Rule> getReductionToDisjunctiveDatalog(boolean reduceTBoxAxioms,boolean reduceRBoxAxioms,boolean reduceABoxAxioms,boolean reduceDatatypeAxioms) throws KAON2Exception,InterruptedException,RemoteException{
        return reasoner.getReductionToDisjunctiveDatalog(reduceTBoxAxioms,reduceRBoxAxioms,reduceABoxAxioms,reduceDatatypeAxioms);
    }

    public List<Rule> getReductionToDLP( boolean reduceTBoxAxioms,boolean reduceRBoxAxioms,boolean reduceABoxAxioms,boolean reduceDatatypeAxioms) throws KAON2Exception,InterruptedException,RemoteException{
        return reasoner.getReductionToDLP(reduceTBoxAxioms,reduceRBoxAxioms,reduceABoxAxioms,reduceDatatypeAxioms);
    }

    public RemoteQuery createQuery(Literal[] queryLits,Variable[] distVars,Rule[] supportRules,Literal[] constructPattern) throws KAON2Exception,RemoteException{
        Query query=reasoner.createQuery(queryLits,distVars,supportRules,constructPattern);
        // The query wrapper does not depend on this object, so disposing the reasoner does not
        // close queries created earlier.
        return new RemoteQueryImpl(server,query);
    }

    public RemoteQuery createQuerySPARQL(Namespaces namespaces,String queryString) throws KAON2Exception,RemoteException{
        Query query=reasoner.createQuerySPARQL(namespaces,queryString);
        return new RemoteQueryImpl(server,query);
    }
    /**
     * Filled by the static block at class loading; index 0 is the shutdown notification and index
     * 1 the interruption message.
     */
    private static String[] messages;
    // the strings are stored XOR-encoded
    static {
        String[] encoded={"",""};
        String[] decoded=new String[2];
        int[] key={89,49,47,109,51};
        for (int s=0;s<encoded.length;s++){
            char[] a=encoded[s].toCharArray();
            for (int i=0,alen=a.length;i<alen;i++) a[i]^=key[i%5];
            // Each string is decoded by XOR with the five-value key, repeating the key every five
            // characters, and interned so the equals checks compare against one shared instance.
            decoded[s]=new String(a).intern();
        }
        messages=decoded;
    }

}
