package org.semanticweb.kaon2.api;

import org.semanticweb.kaon2.DefaultKAON2Factory;

/**
 * The entry point to the API: gives access to the factory of API objects.
 */
public final class KAON2Manager {

	private KAON2Manager() {
	}

	/**
	 * @return the factory that creates the API objects.
	 */
	public static KAON2Factory factory() {
		return DefaultKAON2Factory.INSTANCE;
	}
}
