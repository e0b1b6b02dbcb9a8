package org.semanticweb.kaon2.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repaints a canvas while a plan runs, so that its nodes show their progress.
 */
class TimerListener implements ActionListener {
	protected final GraphCanvas canvas;

	TimerListener(GraphCanvas canvas) {
		this.canvas=canvas;
	}

	public void actionPerformed(ActionEvent event) {
		canvas.repaint();
	}
}
