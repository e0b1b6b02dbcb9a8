// Stand-in for the execution environment's message: a WSML document's text.
package org.wsmo.execution.common.nonwsmo;

public interface WSMLDocument {

	String getContent();
}
