package org.semanticweb.kaon2;

import java.util.HashMap;

/**
 * What a plan's nodes compute once and share.
 */
public class PlanCache extends HashMap<Object,Object> {
	private static final long serialVersionUID=-5166218264853658571L;
}
