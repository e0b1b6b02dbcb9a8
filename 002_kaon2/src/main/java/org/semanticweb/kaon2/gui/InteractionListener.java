package org.semanticweb.kaon2.gui;

/**
 * Told of the clicks on a canvas.
 */
public interface InteractionListener {
	/**
	 * @param item the item clicked on, or null
	 */
	void itemClicked(DiagramItem item);
}
