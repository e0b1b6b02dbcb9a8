/*
 * Reads axioms one at a time from a single tokenizer shared across calls. hasNext only tests
 * whether the current token is end of input, so it depends on each call to next having moved the
 * tokenizer past the axiom it parsed.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * Reads the axioms of a text one by one.
 */
public class AxiomIterator {
	protected final StreamTokenizer m_tokenizer;
	protected final Namespaces m_namespaces;

	public AxiomIterator(StreamTokenizer tokenizer,Namespaces namespaces) {
		m_tokenizer=tokenizer;
		m_namespaces=namespaces;
	}

	public boolean hasNext() {
		// Reads ttype without pulling a token, so repeated calls consume nothing.
		return m_tokenizer.ttype!=StreamTokenizer.TT_EOF;
	}

	public Axiom next() throws KAON2Exception {
		// Parse errors surface here as KAON2Exception, not in hasNext.
		return AxiomImpl.parse(m_tokenizer,m_namespaces);
	}
}
