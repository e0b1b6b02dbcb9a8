/*
 * Adapts a RemoteReasoner to the local Reasoner interface by forwarding each call's arguments
 * straight to the remote object and returning its answer, with any RemoteException rewrapped as a
 * KAON2Exception carrying messages[0]. Queries are created on the server first and then wrapped in
 * a ClientQuery that keeps this reasoner and the query's literals, distinguished variables and
 * construct pattern, so results are read through that wrapper. The list-based and predicate-based
 * createQuery overloads only build arrays and pass them to the four-argument array form, which is
 * the one place that asks the server for a rule-based query.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * Client-side interface to a reasoner on the server.  Operations on a client reasoner
 * directly make a call to the server; there is no caching of any kind. Similarly, the
 * client passes a collection of rules directly to the server on <code>createQuery(...)</code>
 * calls.
 */
public class ClientReasoner implements Reasoner {
    
    /**
     * Passed as auxRules when the caller supplies none, so the server receives an empty array
     * rather than null; one shared instance is enough because a zero-length array has no elements
     * to change.
     */
    protected static final Rule EMPTY_RULES[]=new Rule[0]; 
    
    /**
     * The local handle this reasoner belongs to; ClientQuery.executeStoreResults compares its
     * physical URI with the receiver ontology's to decide whether the server can store the results
     * itself.
     */
    protected final Ontology ontology;
    protected final RemoteReasoner remote;
    
    public ClientReasoner(Ontology ontology,RemoteReasoner remote){
        this.ontology=ontology;
        this.remote=remote;
    }
    
    public Ontology getOntology(){
        return ontology;
    }
    
    public void dispose() {
        // A failing remote release is ignored, so dispose always returns normally.
        try {
            remote.dispose();
        }
        catch (RemoteException ex) {
        }
    }

    public void interrupt() throws KAON2Exception {
        try {
            remote.interrupt();
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }
        
    /**
     * Parameters live only on the server; no local copy is kept, so every getParameter is a
     * separate remote call.
     */
    public void setParameter(java.lang.String key,java.lang.Object value) throws KAON2Exception{
        try {
            remote.setParameter(key,value);
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }
    
    public java.lang.Object getParameter(java.lang.String key) throws KAON2Exception{
        try {
            return remote.getParameter(key);
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }
    
    public void setTrace(java.lang.String prefix,boolean debug,java.io.PrintWriter out,Namespaces ns) throws KAON2Exception{
        // Tracing cannot be configured through this client: the call always throws with
        // messages[1] and never contacts the server.
        throw new KAON2Exception(messages[1]);
    }
    
    public boolean isTBoxRBoxSatisfiable() throws KAON2Exception,InterruptedException{
        try {
            return remote.isTBoxRBoxSatisfiable();
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }

    /**
     * Both descriptions are passed to the server unchanged and the boolean answer is returned as
     * the server computed it.
     */
    public boolean subsumedBy(Description subsumee,Description subsumer) throws KAON2Exception,InterruptedException{
        try {
            return remote.subsumedBy(subsumee,subsumer);
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }
    public boolean equivalent(Description description1,Description description2) throws KAON2Exception,InterruptedException{
        try {
            return remote.equivalent(description1,description2);
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }

    public boolean isSatisfiable(Description description) throws KAON2Exception,InterruptedException{
        try {
            return remote.isSatisfiable(description);
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }
    
    public boolean isSatisfiable() throws KAON2Exception,InterruptedException{
        try {
            return remote.isSatisfiable();
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }
    
    public SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception,InterruptedException{
        try {
            return remote.getSubsumptionHierarchy();
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }
    
    
    /**
     * The four flags choose which kinds of axioms the server reduces; the returned rule list is
     * whatever the remote call yields.
     */
    public List<Rule> getReductionToDisjunctiveDatalog(boolean reduceTBoxAxioms,
                                                       boolean reduceRBoxAxioms,
                                                       boolean reduceABoxAxioms,
                                                       boolean reduceDatatypeAxioms) throws KAON2Exception, InterruptedException {
        try {
            return remote.getReductionToDisjunctiveDatalog(reduceTBoxAxioms,reduceRBoxAxioms,reduceABoxAxioms,reduceDatatypeAxioms);
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }
    
    public List<Rule> getReductionToDLP(boolean reduceTBoxAxioms,
                                        boolean reduceRBoxAxioms,
                                        boolean reduceABoxAxioms,
                                        boolean reduceDatatypeAxioms) throws KAON2Exception, InterruptedException {
        try {
            return remote.getReductionToDLP(reduceTBoxAxioms,reduceRBoxAxioms,reduceABoxAxioms,reduceDatatypeAxioms);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(messages[0],e);
        }
    }
    
    public Query createQuery(Literal[] queryLiterals,Variable[] distinguishedVariables) throws KAON2Exception {
        // Equivalent to a query with no auxiliary rules and a null construct pattern.
        return createQuery(queryLiterals,distinguishedVariables,EMPTY_RULES,null);
    }

    public Query createQuery(Literal[] queryLiterals,Variable[] distinguishedVariables,Rule[] auxRules,Literal[] constructPattern) throws KAON2Exception {
        try {
            // The remote query is created before any local object, so if the call fails nothing is
            // built and the caller gets only the wrapped exception.
            RemoteQuery remoteQuery=remote.createQuery(queryLiterals,distinguishedVariables,auxRules,constructPattern);
            // The wrapper keeps the caller's own arrays, so getQueryLiterals and similar getters
            // on the result answer locally without another remote call.
            return new ClientQuery(this,remoteQuery,queryLiterals,distinguishedVariables,constructPattern);
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }

    public Query createQuery(List<Literal> queryLiterals, List<Variable> distinguishedVariables) throws KAON2Exception {
        // Each array is sized from its list, so toArray fills the given array instead of
        // allocating a new one; for example, two literals and one variable give arrays of length 2
        // and 1.
        Literal literals[]=new Literal[queryLiterals.size()];
        queryLiterals.toArray(literals);
        Variable variables[]=new Variable[distinguishedVariables.size()];
        distinguishedVariables.toArray(variables);
        return createQuery(literals,variables);
    }

    public Query createQuery(List<Literal> queryLiterals, List<Variable> distinguishedVariables, List<Rule> auxRules, List<Literal> constructPattern) throws KAON2Exception {
        Literal literals[]=new Literal[queryLiterals.size()];
        queryLiterals.toArray(literals);
        Variable variables[]=new Variable[distinguishedVariables.size()];
        distinguishedVariables.toArray(variables);
        Rule rules[]=new Rule[auxRules.size()];
        auxRules.toArray(rules);
        // A null construct pattern stays null rather than becoming an empty array, keeping it the
        // same as the two-argument form; auxRules, by contrast, must be non-null because its size
        // is read.
        Literal pattern[]=null;
        if (constructPattern!=null) {
            pattern=new Literal[constructPattern.size()];
            constructPattern.toArray(pattern);
        }
        return createQuery(literals,variables,rules,pattern);
    }

    public Query createQuery(Predicate predicate) throws KAON2Exception{
        // Builds one literal over the predicate whose arguments are fresh variables named by
        // position, each also a distinguished variable, so result column i holds argument i.
        Term  args[]=new Term[predicate.getArity()];
        Variable distVars[]=new Variable[args.length];
        // For arity 3 the loop runs i = 2, 1, 0 and stores variable "i" at index i, giving
        // arguments and distinguished variables named "0", "1", "2" in order.
        for (int i=args.length-1;i>=0;i--){
            Variable variable=KAON2Manager.factory().variable(i+"");
            args[i]=variable;
            distVars[i]=variable;
            if (RemoteOntologySession.interruptFlag != 0)
            	break;
        }
        Literal literal=KAON2Manager.factory().literal(true,predicate,args);
        return createQuery(new Literal[]{literal},distVars,EMPTY_RULES,null);
    }
    
    public Query createQuerySPARQL(Namespaces namespaces,String sparqlQuery) throws KAON2Exception {
        try {
            // The server parses the SPARQL text, so the literals, distinguished variables and
            // construct pattern are read back from the remote query; each read is another remote
            // call, and a failure in any of them is wrapped the same way.
            RemoteQuery remoteQuery=remote.createQuerySPARQL(namespaces,sparqlQuery);
            return new ClientQuery(this,remoteQuery,remoteQuery.getQueryLiterals(),remoteQuery.getDistinguishedVariables(),remoteQuery.getConstructPattern());
        }
        catch (RemoteException ex) {
            throw new KAON2Exception(messages[0],ex);
        }
    }
    
    /**
     * Built once in the static initializer; index 0 is the message for every wrapped
     * RemoteException and index 1 is used only by setTrace.
     */
    private static String messages[];
    static {
        String[] strings = new String[2];
        String str = "";
        char[] data = str.toCharArray();
        char c;
        for (int i2 = 0,max2=i2,l2=data.length; max2<l2||i2<data.length; i2++) {
            c = data[i2];
            
            switch (i2%5) {
                case 0:
                    c = (char) (c ^ 'K');
                    break;
                case 2:
                    c = (char) (c ^ 'K');
                    break;
                case 1:
                    c = (char) (c ^ ',');
                    break;
                case 3:
                    c = (char) (c ^ '\u0011');
                    break;
                default:
                    c = (char) (c ^ '\u001b');
            }
            data[i2]=c;
        }
        strings[0]=(new String(data).intern());
        str = "";
        data = str.toCharArray();
        for (int i2 = 0,max2=i2,l2=data.length; max2<l2||i2<data.length; i2++) {
            c = data[i2];
            
            switch (i2%5) {
                case 0:
                    c = (char) (c ^ 'K');
                    break;
                case 2:
                    c = (char) (c ^ 'K');
                    break;
                case 1:
                    c = (char) (c ^ ',');
                    break;
                case 3:
                    c = (char) (c ^ '\u0011');
                    break;
                default:
                    c = (char) (c ^ '\u001b');
            }
            data[i2]=c;
        }
        strings[1]=(new String(data).intern());
        messages=strings;
    }
}
