package org.semanticweb.kaon2;

/**
 * What rules are compiled against: the program's tables and the numbering of its predicates.
 */
public class PlanContext {
	protected final KnowledgeBase program;
	protected final DependencyGraph index;

	public PlanContext(KnowledgeBase program,DependencyGraph index) {
		this.program=program;
		this.index=index;
	}
}
