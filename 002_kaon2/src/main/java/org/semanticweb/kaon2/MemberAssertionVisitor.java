/*
 * Loads individual-level assertions into the loader's assertion store. Each visit reports the
 * axiom to the loader's axiomListener before and after forwarding its data. Equality and
 * inequality among individuals become calls on pairs, with a flag telling which is meant. Property
 * memberships are passed on as one triple of property, source and target.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class MemberAssertionVisitor extends AxiomVisitor {
  /**
   * The loader owns the listener and the store. This visitor only reads those two fields.
   */
  final AxiomLoader loader;

  protected MemberAssertionVisitor(AxiomLoader loader) {
    this.loader=loader;
  }

  @Override
  public Object visit(SameIndividual axiom) {
    loader.axiomListener.axiomStarted(axiom);

    // The individuals are copied to an array so they can be paired by index, in the order the
    // collection's toArray gives.
    Individual[] individuals=new Individual[axiom.getIndividuals().size()];
    axiom.getIndividuals().toArray(individuals);

    // Only consecutive pairs are linked: [a, b, c] gives a=b and b=c, so n individuals make n - 1
    // calls, and a single individual makes none.
    for (int i=0;i<individuals.length-1;i++)
      loader.assertionStore.addIndividualEquality(true,individuals[i],individuals[i+1]);
    
    loader.axiomListener.axiomFinished(axiom);
    return null;
  }

  @Override
  public Object visit(DifferentIndividuals axiom) {
    loader.axiomListener.axiomStarted(axiom);

    Individual[] individuals=new Individual[axiom.getIndividuals().size()];
    axiom.getIndividuals().toArray(individuals);

    // Every unordered pair is asserted different: [a, b, c] gives (a,b), (a,c) and (b,c), which is
    // n(n-1)/2 calls.
    for (int i=0;i<individuals.length;i++)
      for (int j=i+1;j<individuals.length;j++)
        loader.assertionStore.addIndividualEquality(false,individuals[i],individuals[j]);

    // If a store call throws, this line is not reached, so the listener sees a start with no
    // finish.
    loader.axiomListener.axiomFinished(axiom);
    return null;
  }

  @Override
  public Object visit(DataPropertyMember axiom) {
    loader.axiomListener.axiomStarted(axiom);
    loader.assertionStore.addDataPropertyMember(axiom.getDataProperty(),axiom.getSourceIndividual(),axiom.getTargetValue());
    loader.axiomListener.axiomFinished(axiom);
    return null;
  }

  @Override
  public Object visit(ObjectPropertyMember axiom) {
    loader.axiomListener.axiomStarted(axiom);
    loader.assertionStore.addObjectPropertyMember(axiom.getObjectProperty(),axiom.getSourceIndividual(),axiom.getTargetIndividual());
    loader.axiomListener.axiomFinished(axiom);
    return null;
  }
}
