// Stand-in for the WSMO object model API.
package org.deri.wsmo4j.logicalexpression;

/** Shared transformer of constants in logical expressions; only the instance is needed. */
public final class ConstantTransformer {
	private static final ConstantTransformer INSTANCE = new ConstantTransformer();

	private ConstantTransformer() {
	}

	public static ConstantTransformer getInstance() {
		return INSTANCE;
	}
}
