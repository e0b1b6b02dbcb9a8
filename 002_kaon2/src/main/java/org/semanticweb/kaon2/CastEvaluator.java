package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeManager;

/**
 * The string form of the first value read as a value of the datatype whose URI is given second (xsd:double
 * if none is given).
 */
public class CastEvaluator extends FunctionEvaluator {

	public CastEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,2,args);
	}

	@Override
	protected Object compute(Object[] v) throws KAON2Exception {
		return DatatypeManager.parseObject(v[0].toString(),v.length==2 ? v[1].toString() : DatatypeManager.XSD+"double");
	}
}
