package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A step of an evaluation plan.
 */
public interface PlanNode {
	void execute() throws KAON2Exception;
	void accept(PlanVisitor visitor);
}
