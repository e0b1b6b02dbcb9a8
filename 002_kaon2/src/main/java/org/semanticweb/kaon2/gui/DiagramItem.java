package org.semanticweb.kaon2.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * A node of a drawn dependency graph: the box of a predicate with arrows from the predicates it is derived from,
 * colored by the state of its rules' runs, showing the number of its tuples.
 */
public class DiagramItem {
	public static int stopAfterOne;
	static final int WAITING=0,RUNNING=1,DONE=2;
	protected static final Color[] COLORS={ Color.WHITE,Color.ORANGE,new Color(170,230,170) };

	protected final Predicate predicate;
	protected final String label;
	protected final Rectangle box;
	protected final List<DiagramItem> sources=new ArrayList<DiagramItem>();
	protected int state=WAITING;
	protected int tuples;
	protected boolean selected;

	public DiagramItem(Predicate predicate,String label,Rectangle box) {
		this.predicate=predicate;
		this.label=label;
		this.box=box;
	}

	/**
	 * @return the box with the arrows that lead to it
	 */
	public Rectangle getBounds() {
		Rectangle bounds=new Rectangle(box);
		for (DiagramItem source : sources)
			bounds.add(source.box);
		return bounds;
	}

	public boolean contains(int x,int y) {
		return box.contains(x,y);
	}

	public String getToolTipText() {
		return label+": "+tuples+(state==RUNNING ? " tuples, running" : " tuples");
	}

	public void paint(Graphics2D graphics) {
		int y=box.y+box.height/2;
		graphics.setColor(Color.GRAY);
		for (DiagramItem source : sources)
			if (source!=this) {
				graphics.drawLine(source.box.x+source.box.width,source.box.y+source.box.height/2,box.x,y);
				graphics.fillPolygon(new int[] { box.x,box.x-7,box.x-7 },new int[] { y,y-4,y+4 },3);
			}
		graphics.setColor(COLORS[state]);
		graphics.fill(box);
		Stroke stroke=graphics.getStroke();
		graphics.setStroke(new BasicStroke(selected ? 3 : 1));
		graphics.setColor(selected ? Color.BLUE : Color.BLACK);
		graphics.draw(box);
		graphics.setStroke(stroke);
		Shape clip=graphics.getClip();
		graphics.clip(box);
		graphics.drawString(label,box.x+4,box.y+15);
		graphics.drawString(String.valueOf(tuples),box.x+4,box.y+box.height-6);
		graphics.setClip(clip);
	}
}
