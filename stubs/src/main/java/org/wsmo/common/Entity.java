// Stand-in for the WSMO object model API.
package org.wsmo.common;

public interface Entity {
	Identifier getIdentifier();
}
