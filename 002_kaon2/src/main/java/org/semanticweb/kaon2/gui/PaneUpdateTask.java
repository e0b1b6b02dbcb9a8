package org.semanticweb.kaon2.gui;

import javax.swing.JEditorPane;

/**
 * Puts a renderer's text into its pane (on the event thread).
 */
class PaneUpdateTask implements Runnable {
	protected final JEditorPane pane;
	protected final StringBuffer buffer;

	PaneUpdateTask(RuleResultRenderer renderer,JEditorPane pane,StringBuffer buffer) {
		this.pane=pane;
		this.buffer=buffer;
	}

	public void run() {
		pane.setText(buffer.toString());
	}
}
