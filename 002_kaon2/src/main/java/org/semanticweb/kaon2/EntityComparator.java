package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.owl.elements.Datatype;

/**
 * Orders entities by their URIs; entities that share a URI by their kind, datatypes then by arity.
 */
public class EntityComparator implements Comparator<Entity> {
	public static final Comparator<Entity> INSTANCE=new EntityComparator();

	public int compare(Entity entity1,Entity entity2) {
		int result=entity1.getURI().compareTo(entity2.getURI());
		if (result==0)
			result=ValueComparator.indexOfType(ParserSupport.ENTITY_TYPES,entity1)-ValueComparator.indexOfType(ParserSupport.ENTITY_TYPES,entity2);
		if (result==0 && entity1 instanceof Datatype)
			result=((Datatype)entity1).getArity()-((Datatype)entity2).getArity();
		return result;
	}
}
