package org.semanticweb.kaon2.gui;

/**
 * Scrolls a canvas to its pending target and repaints it (on the event thread).
 */
class RefreshTask implements Runnable {
	protected final GraphCanvas canvas;

	RefreshTask(GraphCanvas canvas) {
		this.canvas=canvas;
	}

	public void run() {
		canvas.scrollToPending();
	}
}
