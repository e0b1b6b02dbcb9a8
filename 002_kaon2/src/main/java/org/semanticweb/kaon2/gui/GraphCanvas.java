/*
 * Abstract Swing component that draws the items of an ItemModel shifted by a fixed margin, and
 * hit-tests mouse positions against them for tooltips and item lookup. The model object doubles as
 * a lock: painting, hit-testing, tooltip lookup and pending-scroll handling all run inside
 * synchronized(model), so code that changes the model should hold the same lock. A half-second
 * Swing timer and refreshLater route further work through listener and task objects bound to this
 * canvas. Subclasses supply the namespaces.
 */
package org.semanticweb.kaon2.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.semanticweb.kaon2.EvaluationListener;
import org.semanticweb.kaon2.Stratification;
import org.semanticweb.kaon2.api.Namespaces;

public abstract class GraphCanvas extends JComponent {
	/**
	 * Pixel gap between the component edge and model coordinates; added on both sides of the
	 * preferred size and subtracted from mouse positions before hit-testing.
	 */
	protected final int margin=10;
	protected final Timer timer;
	protected final InteractionHandler interaction;
	protected ItemModel model;
	protected Rectangle scrollTarget;
	protected boolean autoScroll;
	protected boolean selectable;
	protected Stratification exporter;

	public GraphCanvas() {
		setLayout(null);
		timer=new Timer(500,new TimerListener(this));
		interaction=new InteractionHandler();
		setModel(null);
		setBackground(Color.WHITE);
		setToolTipText("");
		addMouseListener(new ClickListener(this));
	}
	
	public void setModel(ItemModel model) {
		int stopAfterOne=DiagramItem.stopAfterOne;
		this.model=model;
		if (this.model==null) {
			setPreferredSize(new Dimension(1,1));
			revalidate();
			repaint();
		} else {
			// Preferred size is the furthest right and bottom item edge plus a margin on each
			// side; e.g. one item at x=5 with width 20 gives a preferred width of 25+2*10=45.
			int width=0;
			int height=0;
			for (Iterator i=this.model.items();i.hasNext();) {
				DiagramItem element=(DiagramItem)i.next();
				Rectangle rect=element.getBounds();
				width=Math.max(width,rect.x+rect.width);
				height=Math.max(height,rect.y+rect.height);
				if (stopAfterOne!=0)
					break;
			}
			setPreferredSize(new Dimension(width+margin*2,height+margin*2));
			if (stopAfterOne!=0)
				setPreferredSize(new Dimension(1,1));
			revalidate();
			repaint();
		}
	}
	
	public void setAutoScroll(boolean autoScroll) {
		boolean old=this.autoScroll;
		this.autoScroll=autoScroll;
		// Index 0 of propertyNames names the autoScroll change event and index 1 names the
		// selectable one.
		firePropertyChange(propertyNames[0],old,autoScroll);
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}
	
	public void setSelectable(boolean selectable) {
		boolean old=this.selectable;
		this.selectable=selectable;
		firePropertyChange(propertyNames[1],old,selectable);
	}

	public boolean isSelectable() {
		return selectable;
	}
	
	protected abstract Namespaces getNamespaces();
	
	public ItemModel getModel() {
		return model;
	}
	
	public void setInteractionEnabled(boolean enabled) {
		interaction.setEnabled(enabled);
	}
	
	public boolean isInteractionEnabled() {
		return interaction.isEnabled();
	}
	
	public void addInteractionListener(InteractionListener listener) {
		interaction.addListener(listener);
	}

	public void export(File file) throws IOException {
		exporter.save(file);
	}
	
	protected void refreshLater() {
		SwingUtilities.invokeLater(new RefreshTask(this));
	}
	
	protected void scrollToPending() {
		if (model!=null) {
			// The pending target is read and cleared under the model lock; it is cleared even when
			// autoScroll is off, so that request is dropped rather than kept for later.
			synchronized (model) {
				if (scrollTarget!=null) {
					if (autoScroll)
						scrollRectToVisible(scrollTarget);
					scrollTarget=null;
				}
				repaint();
			}
		}
	}
	
	protected void paintComponent(Graphics graphics) {
		Color oldColor=graphics.getColor();
		graphics.setColor(getBackground());
		graphics.fillRect(0,0,getWidth(),getHeight());
		graphics.setColor(oldColor);
		if (model!=null) {
			// The translation puts the clip read next and the item bounds in the same model
			// coordinates; it is undone after the loop so later Swing painting is not shifted.
			graphics.translate(margin,margin);
			Graphics2D g2D=(Graphics2D)graphics;
			Rectangle clip=g2D.getClipBounds();
			synchronized (model) {
				for (Iterator i=model.items();i.hasNext();) {
					DiagramItem item=(DiagramItem)i.next();
					// Items outside the clip are skipped; intersecting items paint in iteration
					// order, so later items draw over earlier ones.
					if (clip.intersects(item.getBounds()))
						item.paint(g2D);
					if (DiagramItem.stopAfterOne!=0)
						break;
				}
			}
			graphics.translate(-margin,-margin);
		}
	}
	
	public EvaluationListener createAccessor() {
		return new CanvasAccessor(this);
	}
	
	public DiagramItem itemAt(int x,int y) {
		if (model!=null) {
			synchronized (model) {
				for (Iterator i=model.items();i.hasNext();) {
					DiagramItem item=(DiagramItem)i.next();
					// The first containing item in iteration order wins; null means no hit or no
					// model.
					if (item.contains(x-margin,y-margin)) {
						return item;
					}
					if (DiagramItem.stopAfterOne!=0)
						break;
				}
				return null;
			}
		} else {
			return null;
		}
	}
	
	public String getToolTipText(MouseEvent event) {
		if (model!=null) {
			synchronized (model) {
				for (Iterator i=model.items();i.hasNext();) {
					DiagramItem item=(DiagramItem)i.next();
					if (item.contains(event.getX()-margin,event.getY()-margin)) {
						return item.getToolTipText();
					}
					if (DiagramItem.stopAfterOne!=0)
						break;
				}
				return null;
			}
		} else {
			return null;
		}
	}
	
	private static String[] propertyNames={"".intern(),"".intern()};
}
