package org.semanticweb.kaon2.gui;

import java.util.List;

import org.semanticweb.kaon2.AbortFlag;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * Writes rules in their text form, one a line.
 */
class RuleFormatter {
	static void format(Namespaces namespaces,StringBuffer buffer,List<Rule> rules) {
		for (Rule rule : rules) {
			((AbortFlag)rule).toString(buffer,namespaces);
			buffer.append(RuleResultsView.NEWLINE);
		}
	}
}
