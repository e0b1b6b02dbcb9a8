/*
 * Tallies how often each entity is visited, then reports the tallied entities to a TermFactory in
 * sorted order. The visit methods for individuals, data and object properties, datatypes and
 * classes all feed countEntity, which keeps one EntityUsage per entity in a shared map.
 * emitEntities reads that map once, so it belongs after all visiting is done, and it passes on
 * only predicates and individuals.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.rules.Predicate;

public class EntityUsageCounter extends EntityVisitorBase {
  protected Map<Entity,EntityUsage> counts=new HashMap<Entity,EntityUsage>();
  
  /**
   * The first sighting creates the record before the shared increment, so a new entity ends with a
   * count of one.
   */
  protected void countEntity(Entity entity) {
    EntityUsage usage=counts.get(entity);
    if (usage==null) {
      usage=new EntityUsage(entity);
      counts.put(entity,usage);
    }
    usage.count++;
  }

  public Object visit(Individual individual) {
    countEntity(individual);
    return null;
  }

  public Object visit(DataProperty dataProperty) {
    countEntity(dataProperty);
    return null;
  }

  public Object visit(ObjectProperty objectProperty) {
    countEntity(objectProperty);
    return null;
  }

  public Object visit(Datatype datatype) {
    countEntity(datatype);
    return null;
  }

  public Object visit(OWLClass owlClass) {
    countEntity(owlClass);
    return null;
  }

  public void emitEntities(boolean byCount,TermFactory termFactory) {
    EntityUsage[] usages=new EntityUsage[counts.size()];
    counts.values().toArray(usages);
    // byCount picks the usage-count comparator, otherwise the entity-name comparator; in the loop,
    // entities that are neither predicates nor individuals are skipped.
    Arrays.sort(usages,byCount ? UsageCountComparator.INSTANCE : EntityNameComparator.INSTANCE);
    for (EntityUsage usage : usages) {
      if (usage.entity instanceof Predicate) {
        termFactory.getInt(EntityKind.PREDICATE,0,usage.entity,((Predicate)usage.entity).getArity());
      }
      else if (usage.entity instanceof Individual) {
        termFactory.getInt(EntityKind.INDIVIDUAL,1,usage.entity,0);
      }
    }
  }
}
