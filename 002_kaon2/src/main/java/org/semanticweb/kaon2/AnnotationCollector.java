/*
 * Gathers the annotation axioms and a deprecation flag for one value at a time, then writes the
 * gathered annotations through the owning OntologyWriter. setValue starts a new value by clearing
 * earlier state, collectAnnotation is then fed each axiom, and subclasses write the rest in
 * writeBody. The static stopEarly switch is shared by every collector and changes both how
 * deprecations are collected and how many annotations get written.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.Annotation;
import org.semanticweb.kaon2.api.owl.axioms.Deprecation;

public abstract class AnnotationCollector<T>{

            protected T value;
            protected boolean deprecated;
            protected List<Annotation> annotations;
            final OntologyWriter outer;

            /**
             * Resets the flag and list so nothing from the previous value carries over; call it
             * before collecting axioms for a new value.
             */
            public void setValue(T val){
                this.value=val;
                this.deprecated=false;
                annotations.clear();
            }

            public T getValue(){
                return value;
            }

            protected abstract void writeBody();


            public AnnotationCollector(OntologyWriter writer){
                this.outer=writer;
                annotations=new ArrayList<Annotation>();
            }

            protected void collectAnnotation(Axiom axiom){
                // When stopEarly is false a deprecation only sets the flag and is never added to
                // the list; when true it falls through and is added if it is also an Annotation.
                if (axiom instanceof Deprecation){
                    deprecated=true;
                    if(!stopEarly) return;
                }

                if(axiom instanceof Annotation){
                    annotations.add((Annotation)axiom);
                }
            }

            /**
             * Static, so changing it affects all collectors at once; when true, writeAnnotations
             * stops after the first annotation.
             */
            public static boolean stopEarly=false;


            protected void writeAnnotations(){
                // With no annotations nothing is written, not even the wrapping element.
                if(!annotations.isEmpty()){
                    outer.xmlWriter.startElement(string_constant[0],string_constant[1],true);
                    for (Annotation anno : annotations){
                        outer.writeAnnotation(anno.getAnnotationProperty().getURI(),anno.getAnnotationValue());
                        if(stopEarly) break;
                    }
                    // Closes the element opened above, and is still reached when the loop breaks
                    // early.
                    outer.xmlWriter.endElement();
                }
            }


    private static String[] string_constant;

    static {
        string_constant = new String[] {decode(""), decode("")};
    }

    /**
     *  Restores an encoded string by combining each character with a repeating key.
     */
    private static String decode(String text) {
        final char[] chars=text.toCharArray();
        int index=0;
        while(index < chars.length) {
            int key;
            switch(index % 5) {
                case 0: key=14; break;
                case 1: key=100; break;
                case 2: key=19; break;
                case 3: key=42; break;
                default: key=84; break;
            }
            chars[index]^=key;
            index++;
        }
        return new String(chars).intern();
    }
        }
