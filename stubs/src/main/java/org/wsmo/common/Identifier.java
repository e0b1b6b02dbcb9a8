// Stand-in for the WSMO object model API.
package org.wsmo.common;

import org.omwg.logicalexpression.Term;

public interface Identifier extends Term {
}
