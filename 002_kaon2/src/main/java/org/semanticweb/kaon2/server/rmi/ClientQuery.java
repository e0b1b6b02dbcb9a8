package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.util.Comparator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Variable;
import org.semanticweb.kaon2.EncodingOptions;
import org.semanticweb.kaon2.QueryResultWriter;

/**
 * Client-side interface to a query on the server. Commands are forwarded to the
 * remote query; results are retrieved from the server in batches and served
 * to <code>next</code>, <code>afterLast</code> and <code>tupleBuffer</code>
 * from the current batch.
 */
public class ClientQuery implements Query {
    
    protected static final int BATCH_SIZE = 100;
    
    protected final ClientReasoner reasoner;
    protected final RemoteQuery remoteQuery;
    protected final Literal queryLiterals[];
    protected final Variable distinguishedVariables[];
    protected final Literal constructPattern[];
    protected final Object tupleBuffer[];
    protected EncodingOptions resultSet;
    protected int position;
        
    public ClientQuery(ClientReasoner reasoner,RemoteQuery remoteQuery,Literal queryLiterals[],Variable distinguishedVariables[],Literal constructPattern[]) {
        this.reasoner=reasoner;
        this.remoteQuery=remoteQuery;
        this.queryLiterals=queryLiterals;
        this.distinguishedVariables=distinguishedVariables;
        this.constructPattern=constructPattern;
        this.tupleBuffer=new Object[this.distinguishedVariables.length];
    }
    
    public void dispose() {
        try {
            remoteQuery.dispose();
        }
        catch (RemoteException ex) {
        }
    }

    public Reasoner getReasoner() {
        return reasoner;
    }

    public Literal[] getQueryLiterals() {
        return queryLiterals;
    }

    public Variable[] getDistinguishedVariables() {
        return distinguishedVariables;
    }

    public Literal[] getConstructPattern() {
        return constructPattern;
    }

    public void interrupt() throws KAON2Exception {
            try {
                remoteQuery.interrupt();
            }
            catch (RemoteException ex) {
                throw new KAON2Exception(exceptionMessage,ex);
            }
    }
    
    public void setDistinct(boolean flag) throws KAON2Exception {
            try {
                remoteQuery.setDistinct(flag);
            }
            catch (RemoteException exception) {
                throw new KAON2Exception(exceptionMessage,exception);
            }
    }
    
    public void sortResults(int[] columns, Comparator[] comparators) throws KAON2Exception {
            try {
                remoteQuery.sortResults(columns,comparators);
            }
            catch (RemoteException exception) {
                throw new KAON2Exception(exceptionMessage,exception);
            }
    }
    
    public void sortResults(int[] columns) throws KAON2Exception {
            try {
                remoteQuery.sortResults(columns);
            }
            catch (RemoteException exception) {
                throw new KAON2Exception(exceptionMessage,exception);
            }
    }
    
    public void doNotSortResults() throws KAON2Exception {
            try {
                remoteQuery.doNotSortResults();
            }
            catch (RemoteException exception) {
                throw new KAON2Exception(exceptionMessage,exception);
            }
    }
    
    public void setLimit(int limit) throws KAON2Exception {
            try {
                remoteQuery.setLimit(limit);
            }
            catch (RemoteException exception) {
                throw new KAON2Exception(exceptionMessage,exception);
            }
    }
    
    public void setOffset(int offset) throws KAON2Exception {
            try {
                remoteQuery.setOffset(offset);
            }
            catch (RemoteException exception) {
                throw new KAON2Exception(exceptionMessage,exception);
            }
    }

    public void executeStoreResults(Ontology ontologyReceiver) throws KAON2Exception, InterruptedException   {
        if (RMIServerHelper.areOpenAtSameServer(this.reasoner.getOntology().getPhysicalURI(),ontologyReceiver.getPhysicalURI())) {
                try {
                    remoteQuery.executeStoreResults(ontologyReceiver.getOntologyURI());
                }
                catch (RemoteException ex) {
                    throw new KAON2Exception(exceptionMessage,ex);
                }
        }
        else {
            QueryResultWriter.writeResults(this,ontologyReceiver);
        }
    }

    public void open() throws KAON2Exception, InterruptedException {
            try {
                remoteQuery.open();
            }
            catch (RemoteException ex) {
                throw new KAON2Exception(exceptionMessage,ex);
            }
            fetchBatch();
    }

    public int getNumberOfTuples() throws KAON2Exception {
            try {
                return remoteQuery.getNumberOfTuples();
            }
            catch (RemoteException ex) {
                throw new KAON2Exception(exceptionMessage,ex);
            }
    }

    public void close() throws KAON2Exception {
            try {
                remoteQuery.close();
            }
            catch (RemoteException ex) {
                throw new KAON2Exception(exceptionMessage,ex);
            }
            resultSet=null;
            position=-1;
    }

    public Object[] tupleBuffer() {
        return tupleBuffer;
    }

    public boolean afterLast() {
        return resultSet==null;
    }

    public void next() throws KAON2Exception, InterruptedException {
            if (resultSet!=null) {
                if (position>=resultSet.size()) {
                    // the new batch has already filled the tuple buffer
                    this.fetchBatch();
                    if (RemoteOntologySession.interruptFlag == 0) {
                        return;
                   }
                }
                resultSet.copyTuple(position++,tupleBuffer,tupleBuffer.length);
            }
    }
    
    /**
     * Fetches the next batch of results from the server and copies its first tuple into the tuple buffer.
     */
    protected void fetchBatch() throws KAON2Exception, InterruptedException {
        try {
            resultSet=remoteQuery.getNextBatch(BATCH_SIZE);
            position=0;
            if (resultSet!=null)
                resultSet.copyTuple(position++,tupleBuffer,tupleBuffer.length);
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(exceptionMessage,ex);
        }
    }
    
    private static String exceptionMessage;
    static {
        String str = "";
        char[] data = str.toCharArray();
        char c;
        for (int i2 = 0,max2=i2,l2=data.length; max2<l2||i2<data.length; i2++) {
            c = data[i2];
            
            switch (i2%5) {
                case 0:
                    c = (char) (c ^ 'k');
                    break;
                case 2:
                    c = (char) (c ^ '\u0002');
                    break;
                case 1:
                    c = (char) (c ^ '\u0003');
                    break;
                case 3:
                    c = (char) (c ^ 't');
                    break;
                default:
                    c = (char) (c ^ '\u0018');
            }
            data[i2]=c;
        }
        exceptionMessage=new String(data).intern();
    }
}
