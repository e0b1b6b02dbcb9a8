package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 *  This class represents a concept constructor denoting
 *  a named concept.
 */
public class NamedClass
    extends DataRangeBase
    implements org.semanticweb.kaon2.api.owl.elements.OWLClass
{
    public static final NamedClass TOP;

    public static final NamedClass BOTTOM;

    private static final long SERIAL_VERSION = -5549071422515034875L;

    /**
     *  Condition keys used in the axiom requests.
     */
    private static String[] string_constant = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    /**
     *  The intern pool for this class. 
     */
    protected static final InternPool<NamedClass> pool ;

    static {
        pool = new InternPool<NamedClass>();
        TOP = create(decode(prepare("")));
        BOTTOM = create(decode(prepare("")));
    }

    /**
     *  Create a named class with the given URI.
     *  Do not use this method unless you know what you are doing. Use {@link #create}
     *  instead to make sure that equal objects get only created once.
     *
     *  @param uri the URI of the named class
     */
    protected NamedClass(String uri) {
        super(uri);
    } // method NamedClass

    /**
     *  Called after deserialization. This method replaces this object
     *  by an object from the repository.
     *
     *  @return the replacement object to be placed in the object stream
     */
    protected Object readResolve() {
        return pool.intern( this );
    } // method readResolve


    /**
     *  Create an OWL named class with the given URI.
     *  If a named class with the given URI has already been previously created in this VM,
     *  this method will return this named class.
     *
     *  @param uri the URI of the class
     *  @return the OWL named class
     */
    public static NamedClass create(String uri) {
        return pool.intern( new NamedClass(uri) );
    } // method create


    /**
     *  Parse an OWL named class from the stream tokenizer.
     *  The tokenizer is advanced past the parsed named class.
     *
     *  @param tokenizer the tokenizer to be parsed
     *  @param namespaces the namespaces to be used
     *  @return the parsed named class
     *  @throws KAON2Exception if the parsed string does not denote an OWL named class
     */
    public static NamedClass parse(StreamTokenizer tokenizer,
                                   Namespaces namespaces) throws KAON2Exception {
        ParserSupport.expect(tokenizer, StreamTokenizer.TT_WORD);
        final NamedClass result=NamedClass.create(namespaces.expandString(tokenizer.sval));
        ParserSupport.advance(tokenizer);
        return result;
    } // method parse


    /**
     *  Accept the given visitor.
     *
     *  @param visitor the visitor to translate this object
     *  @return the object returned by the visitor
     */
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    } // method accept


    /**
     *  It is always true for a named class.
     */
    public boolean isInNNF() {
        return true;
    } // method isInNNF


    /**
     *  Returns this named class itself, since it is always in NNF.
     *
     *  @return this named class
     */
    public Description getNNF() {
        return this;
    } // method getNNF


    /**
     *  Create a description that is the negation of this named class and return it.
     *
     *  @return the negation of this named class
     */
    public Description getComplementNNF() {
        return ObjectNotImpl.create(this);
    } // method getComplementNNF


    /**
     *  Returns this named class itself.
     */
    public Description getSimplified() {
        return this;
    } // method getSimplified


    /**
     *  It is always 1 for a named class.
     */
    public int getArity() {
        return 1;
    } // method getArity


    /**
     *  Returns the known superdescriptions of this named class that are taken from the subclass axioms
     *  in <code>ontology</code>. This named class itself is not part of the result. Note that the result does
     *  <b>not</b> take into account any axioms implied by the ones from <code>ontology</code>.
     *
     *  @param ontology the ontology to search for superdescriptions of this named class
     *  @return the known superdescriptions of this named class from the subclass axioms in <code>ontology</code>
     *  @throws KAON2Exception if an error occurs during the execution
     */
    public Set<Description> getSuperDescriptions(Ontology ontology) throws KAON2Exception {
        final Set<Description> result=new LinkedHashSet<Description>();
        for (final java.util.Iterator<org.semanticweb.kaon2.api.owl.axioms.SubClassOf> iter=ontology.createAxiomRequest(org.semanticweb.kaon2.api.owl.axioms.SubClassOf.class).addCondition(string_constant[3],this).getAll().iterator(); iter.hasNext(); ) {
            final org.semanticweb.kaon2.api.owl.axioms.SubClassOf current=iter.next();
            result.add(current.getSuperDescription());
            if(ParserSupport.abortLoops) break;
        }
        result.remove(this);
        return result;
    } // method getSuperDescriptions


    /**
     *  Returns the known subdescriptions of this named class that are taken from the subclass axioms
     *  in <code>ontology</code>. This named class itself is not part of the result. Note that the result does
     *  <b>not</b> take into account any axioms implied by the ones from <code>ontology</code>.
     *
     *  @param ontology the ontology to search for subdescriptions of this named class
     *  @return the known subdescriptions of this named class from the subclass axioms in <code>ontology</code>
     *  @throws KAON2Exception if an error occurs during the execution
     */
    public Set<Description> getSubDescriptions(Ontology ontology) throws KAON2Exception {
        final Set<Description> result=new LinkedHashSet<Description>();
        for (final java.util.Iterator<org.semanticweb.kaon2.api.owl.axioms.SubClassOf> iter=ontology.createAxiomRequest(org.semanticweb.kaon2.api.owl.axioms.SubClassOf.class).addCondition(string_constant[2],this).getAll().iterator(); iter.hasNext(); ) {
            final org.semanticweb.kaon2.api.owl.axioms.SubClassOf current=iter.next();
            result.add(current.getSubDescription());
            if(ParserSupport.abortLoops) break;
        }
        result.remove(this);
        return result;
    } // method getSubDescriptions


    /**
     *  Returns the known equivalent descriptions of this named class that are taken from the equivalent class axioms
     *  in <code>ontology</code>. This named class itself is not part of the result. Note that the result does
     *  <b>not</b> take into account any axioms implied by the ones from <code>ontology</code>.
     *
     *  @param ontology the ontology to search for equivalent descriptions of this named class
     *  @return the equivalent descriptions of this named class from the equivalent class axioms in <code>ontology</code>
     *  @throws KAON2Exception if an error occurs during the execution
     */
    public Set<Description> getEquivalentDescriptions(Ontology ontology) throws KAON2Exception {
        final Set<Description> result=new LinkedHashSet<Description>();
        for (final java.util.Iterator<org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses> iter=ontology.createAxiomRequest(org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses.class).addCondition(string_constant[1],this).getAll().iterator(); iter.hasNext(); ) {
            final org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses current=iter.next();
            result.addAll(current.getDescriptions());
            if(ParserSupport.abortLoops) break;
        }
        result.remove(this);
        return result;
    } // method getEquivalentDescriptions


    /**
     *  Returns the known disjoint descriptions of this named class that are taken from the disjointness axioms
     *  in <code>ontology</code>. This named class itself is not part of the result. Note that the result does
     *  <b>not</b> take into account any axioms implied by the ones from <code>ontology</code>.
     *
     *  @param ontology the ontology to search for disjoints of this named class
     *  @return the known disjoint descriptions of this named class from the disjointness axioms in <code>ontology</code>
     *  @throws KAON2Exception if an error occurs during the execution
     */
    public Set<Description> getDisjointDescriptions(Ontology ontology) throws KAON2Exception {
        final Set<Description> result=new LinkedHashSet<Description>();
        for (final java.util.Iterator<org.semanticweb.kaon2.api.owl.axioms.DisjointClasses> iter=ontology.createAxiomRequest(org.semanticweb.kaon2.api.owl.axioms.DisjointClasses.class).addCondition(string_constant[1],this).getAll().iterator(); iter.hasNext(); ) {
            final org.semanticweb.kaon2.api.owl.axioms.DisjointClasses current=iter.next();
            result.addAll(current.getDescriptions());
            if(ParserSupport.abortLoops) break;
        }
        result.remove(this);
        return result;
    } // method getDisjointDescriptions


    /**
     *  Returns the known member individuals of this named class, that is the individuals
     *  of the class member axioms for this class in <code>ontology</code>.
     *
     *  @param ontology the ontology to search for member individuals
     *  @return the member individuals of this named class
     *  @throws KAON2Exception if an error occurs during the execution
     */
    public Set<Individual> getMemberIndividuals(Ontology ontology) throws KAON2Exception {
        final Set<Individual> result=new LinkedHashSet<Individual>();
        for (final java.util.Iterator<org.semanticweb.kaon2.api.owl.axioms.ClassMember> iter=ontology.createAxiomRequest(org.semanticweb.kaon2.api.owl.axioms.ClassMember.class).addCondition(string_constant[0],this).getAll().iterator(); iter.hasNext(); ) {
            final org.semanticweb.kaon2.api.owl.axioms.ClassMember current=iter.next();
            result.add(current.getIndividual());
            if(ParserSupport.abortLoops) break;
        }
        return result;
    } // method getMemberIndividuals


    /**
     *  Returns all object properties that are known to have this description
     *  as their domain.
     *
     *  @param ontology the ontology to examine
     *  @return the object properties whose domain is this description
     *  @throws KAON2Exception if an error occurs during the execution
     */
    public Set<ObjectProperty> getObjectPropertiesFrom(Ontology ontology) throws KAON2Exception {
        final Set<ObjectProperty> result=new LinkedHashSet<ObjectProperty>();
        for (final java.util.Iterator<org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain> iter=ontology.createAxiomRequest(org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain.class).addCondition(string_constant[4],this).getAll().iterator(); iter.hasNext(); ) {
            final org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain current=iter.next();
            result.add(current.getObjectProperty());
            if(ParserSupport.abortLoops) break;
        }
        return result;
    } // method getObjectPropertiesFrom

    /**
     *  Returns all object properties that are known to have this description
     *  as their range.
     *
     *  @param ontology the ontology to examine
     *  @return the object properties whose range is this description
     *  @throws KAON2Exception if an error occurs during the execution
     */
    public Set<ObjectProperty> getObjectPropertiesTo(Ontology ontology) throws KAON2Exception {
        final Set<ObjectProperty> result=new LinkedHashSet<ObjectProperty>();
        for (final java.util.Iterator<org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange> iter=ontology.createAxiomRequest(org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange.class).addCondition(string_constant[5],this).getAll().iterator(); iter.hasNext(); ) {
            final org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange current=iter.next();
            result.add(current.getObjectProperty());
            if(ParserSupport.abortLoops) break;
        }
        return result;
    } // method getObjectPropertiesTo


    /**
     *  Returns all data properties that are known to have this description
     *  as their domain.
     *
     *  @param ontology the ontology to examine
     *  @return the data properties whose domain is this description
     *  @throws KAON2Exception if an error occurs during the execution
     */
    public Set<DataProperty> getDataPropertiesFrom(Ontology ontology) throws KAON2Exception {
        final Set<DataProperty> result=new LinkedHashSet<DataProperty>();
        for (final java.util.Iterator<org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain> iter=ontology.createAxiomRequest(org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain.class).addCondition(string_constant[4],this).getAll().iterator(); iter.hasNext(); ) {
            final org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain current=iter.next();
            result.add(current.getDataProperty());
            if(ParserSupport.abortLoops) break;
        }
        return result;
    } // method getDataPropertiesFrom


    /**
     *  First step of restoring an encoded string: a single character is flipped,
     *  empty and longer texts are returned unchanged.
     */
    private static char[] prepare(String text) {
        final char[] chars=text.toCharArray();
        if(chars.length != 1) return chars;
        chars[0]^=0x1a;
        return chars;
    } // method prepare


    /**
     *  Restores an encoded string by combining each character with a repeating key.
     */
    private static String decode(char[] chars) {
        int index=0;
        while(index < chars.length) {
            int key;
            switch(index % 5) {
                case 0: key=99; break;
                case 1: key=110; break;
                case 2: key=120; break;
                case 3: key=49; break;
                default: key=26; break;
            }
            chars[index]^=key;
            index++;
        }
        return new String(chars).intern();
    } // method decode


}
