/*
 * Keeps its click listeners in the order they were added, behind a switch that starts on;
 * itemClicked tells each listener in turn.
 */
package org.semanticweb.kaon2.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of a canvas's clicks; while disabled it tells them nothing.
 */
public class InteractionHandler {
	protected final List<InteractionListener> listeners=new ArrayList<InteractionListener>();
	protected boolean enabled=true;

	public void setEnabled(boolean enabled) {
		this.enabled=enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void addListener(InteractionListener listener) {
		listeners.add(listener);
	}

	/**
	 * The item goes through unchecked, so a null item reaches the listeners too, and a listener
	 * added twice is told twice.
	 */
	public void itemClicked(DiagramItem item) {
		if (enabled)
			for (InteractionListener listener : listeners)
				listener.itemClicked(item);
	}
}
