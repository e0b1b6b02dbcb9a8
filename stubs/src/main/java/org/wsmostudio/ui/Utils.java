// Stand-in for the host workbench's user interface helpers.
package org.wsmostudio.ui;

import com.ontotext.wsmo4j.common.IRIImpl;

public class Utils {

	/** The text after the last '#', else after the last '/'. */
	public static String getEntityLocalName(String iri) {
		return new IRIImpl(iri).getLocalName();
	}
}
