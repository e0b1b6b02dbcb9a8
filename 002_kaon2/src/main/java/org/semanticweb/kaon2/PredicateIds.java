package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The index predicates made for joins, by rule symbol and constant symbol.
 */
public class PredicateIds {
	protected final Map<List<Integer>,Integer> ids=new HashMap<List<Integer>,Integer>();

	/** The stored index predicate, -1 if there is none. */
	public int lookup(int ruleType,int constantsId) {
		Integer id=ids.get(Arrays.asList(ruleType,constantsId));
		return id==null ? -1 : id;
	}
	public void store(int ruleType,int constantsId,int id) {
		ids.put(Arrays.asList(ruleType,constantsId),id);
	}
}
