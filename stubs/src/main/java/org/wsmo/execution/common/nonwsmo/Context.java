// Stand-in for the execution environment's context: the text an operation answers with.
package org.wsmo.execution.common.nonwsmo;

public class Context {

	private final String content;

	public Context(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return this.content;
	}
}
