// Stand-in for the WSMO object model API.
package org.omwg.logicalexpression;

public interface Term {
}
