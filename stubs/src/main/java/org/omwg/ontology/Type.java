// Stand-in for the WSMO object model API.
package org.omwg.ontology;

public interface Type {
}
