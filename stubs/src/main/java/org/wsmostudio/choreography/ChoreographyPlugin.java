// Stand-in for the host workbench's choreography plug-in.
package org.wsmostudio.choreography;

import org.wsmo.factory.ChoreographyFactory;

public class ChoreographyPlugin {

	private static final ChoreographyFactory FACTORY = new ChoreographyFactory();

	public static ChoreographyFactory getFactory() {
		return FACTORY;
	}
}
