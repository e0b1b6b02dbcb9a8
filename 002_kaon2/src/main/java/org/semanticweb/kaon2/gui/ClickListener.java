package org.semanticweb.kaon2.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Selects the item clicked on, if the canvas is selectable, and tells the canvas's interaction listeners.
 */
class ClickListener extends MouseAdapter {
	protected final GraphCanvas canvas;

	ClickListener(GraphCanvas canvas) {
		this.canvas=canvas;
	}

	public void mouseClicked(MouseEvent event) {
		DiagramItem item=canvas.itemAt(event.getX(),event.getY());
		if (canvas.isSelectable() && canvas.model!=null) {
			canvas.model.select(item);
			canvas.repaint();
		}
		canvas.interaction.itemClicked(item);
	}
}
