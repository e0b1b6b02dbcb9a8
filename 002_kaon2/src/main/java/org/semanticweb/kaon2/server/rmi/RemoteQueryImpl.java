/*
 * Exposes one reasoner query to remote clients over RMI by passing each call straight to the
 * wrapped Query, and pages results back in batches through one reused EncodingOptions buffer. The
 * object registers with the Server as an Observer, so a shutdown notification closes the query,
 * detaches the object and unexports it. Separately, when RMI reports that no client holds a
 * reference any more, the query is released and the observer detached. After closeQuery the query
 * field is null, so it must be the last call a client makes.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

import org.semanticweb.kaon2.EncodingOptions;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Variable;
import org.semanticweb.kaon2.server.Server;

/**
 * Remote API for queries.
 */
public class RemoteQueryImpl extends UnicastRemoteObject implements RemoteQuery,Observer,Unreferenced{
	/**
	 * One-element row sent for each answer of a query without distinguished variables, matching
	 * the buffer width of at least 1 set in the constructor.
	 */
	protected static final Object[] NULL_ROW=new Object[]{null};
	protected final Server server;
	protected Query query;
	/**
	 * Reused by every nextTuples call and cleared at its start, so each call returns only the
	 * batch it just filled.
	 */
	protected final EncodingOptions resultBuffer;

      public RemoteQueryImpl(Server server, Query query) throws RemoteException {
        this.query=query;
        this.server=server;
        // Lets the server's shutdown notification reach update; update and unreferenced remove the
        // registration again.
        server.addObserver(this);
        // Math.max keeps the width at 1 for a query with zero distinguished variables, so NULL_ROW
        // still fits.
        resultBuffer=new EncodingOptions(Math.max(1,query.getDistinguishedVariables().length));
    }
      public void update(Observable o,Object arg){
        // Reacts only to its own server and the shutdown string; any other notification is
        // ignored.
        if (o==server && shutdownEvent.equals(arg)){
            try{
                closeQuery();
            }catch (RemoteException e){ };
            server.deleteObserver(this);
            try{
                // Passing true forces the unexport even while remote calls are still running.
                unexportObject(this,true);
            }catch (RemoteException e){ };
        }
    }

    /**
     * Called by the RMI runtime once no client holds a remote reference; the object is released
     * but not unexported here.
     */
    public void unreferenced() {
        try{
            closeQuery();
        }catch (RemoteException e){ };
        server.deleteObserver(this);
    }

    public void closeQuery() throws RemoteException{
        // The null check makes repeated calls harmless, whether from the client, update or
        // unreferenced.
        if (query!=null){
            query.dispose();
            query=null;
        }
    }
     public Literal[] getQueryLiterals() throws RemoteException{
        return query.getQueryLiterals();
    }

     public Variable[] getDistinguishedVariables() throws RemoteException{
        return query.getDistinguishedVariables();
    }

     public Literal[] getConstructPattern() throws RemoteException{
        return query.getConstructPattern();
    }
    public void executeAndStore(String ontologyURI) throws KAON2Exception,InterruptedException,RemoteException{
        // The ontology is opened through the server's connection with an empty parameter map.
        Ontology ontology=server.getConnection().openOntology(ontologyURI,Collections.EMPTY_MAP);
        query.executeStoreResults(ontology);
    }

    public void interrupt() throws KAON2Exception,RemoteException{
        query.interrupt();
    }

    public void setDistinct(boolean distinct) throws KAON2Exception,RemoteException{
        query.setDistinct(distinct);
    }

    public void sortResults(int[] sortedDistVarIndexes,Comparator[] comparators) throws KAON2Exception,RemoteException{
        query.sortResults(sortedDistVarIndexes,comparators);
    }

    public void sortResults(int[] sortedDistVarIndexes) throws KAON2Exception,RemoteException{
        query.sortResults(sortedDistVarIndexes);
    }

    public void doNotSortResults() throws KAON2Exception,RemoteException{
        query.doNotSortResults();
    }

    public void setLimit(int limit) throws KAON2Exception,RemoteException{
        query.setLimit(limit);
    }

    public void setOffset(int offset) throws KAON2Exception,RemoteException{
        query.setOffset(offset);
    }

    public void open() throws KAON2Exception,InterruptedException,RemoteException{
        query.open();
    }

    public int getNumberOfTuples() throws KAON2Exception,RemoteException{
        return query.getNumberOfTuples();
    }

    public void close() throws KAON2Exception,RemoteException{
        query.close();
    }

    public EncodingOptions nextTuples(int max) throws KAON2Exception,InterruptedException,RemoteException{
        // The interrupt flag is read once, at entry; if it is nonzero, the loop stops after adding
        // one tuple.
        int flag=RemoteOntologySession.interruptFlag;
        // A null result tells the client that the cursor is past the last tuple.
        if (query.afterLast()) return null;
        resultBuffer.clear();
        int toGo=max;
        Object[] tuple=query.tupleBuffer();
        // An empty tuple means the query has no distinguished variables, so one NULL_ROW stands
        // for the current answer.
        if (tuple.length==0){
            resultBuffer.addTuple(NULL_ROW);
            query.next();
            if (flag==0) return resultBuffer;
        }
        while (!query.afterLast()){
            // The counter is decremented before each add, so at most max tuples are added: with
            // max 2, two tuples go in and the third pass reaches -1 and breaks; with max 0 nothing
            // is added.
            --toGo;
            if (toGo<0) break;
            // The tuple array is fetched once before the loop and passed again on every pass after
            // query.next().
            resultBuffer.addTuple(tuple);
            query.next();
            if (flag!=0) break;
        }
        return resultBuffer;
    }
    private static String shutdownEvent;
    // the notification string is stored XOR-encoded
    static {char[] a="".toCharArray();int[] key={40,44,47,34,9};for (int i=0,alen=a.length;i<alen;i++) a[i]^=key[i%5];String s=new String(a);
    // Set by the static block at class loading, before any update call can compare against it;
    // intern makes equal strings share one instance.
    shutdownEvent=s.intern();}

}
