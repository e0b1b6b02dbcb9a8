package org.semanticweb.kaon2.server.rmi;

import java.util.ArrayList;

import org.semanticweb.kaon2.EncodingOptions;
import org.semanticweb.kaon2.RowListIterator;

/**
 * The input rows a client sent for a rule query, as the cursor the server's data context reads them from.
 */
public class RemoteRuleResult extends RowListIterator {
	public RemoteRuleResult(int width) {
		super(new ArrayList<Object[]>(),width);
	}

	public void setRows(EncodingOptions input) {
		rows.clear();
		rows.addAll(input.createView());
	}
}
