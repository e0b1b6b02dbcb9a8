package org.semanticweb.kaon2;

/**
 * What rules are compiled against: the program's tables.
 */
public class PlanContext {
	protected final KnowledgeBase program;

	public PlanContext(KnowledgeBase program,DependencyGraph index) {
		this.program=program;
	}
}
