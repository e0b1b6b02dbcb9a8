package org.semanticweb.kaon2.gui;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.DependencyGraph;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * The items of a drawn dependency graph, one per predicate, in columns: a predicate stands right of those it is
 * derived from (a cycle is cut where it is met). Painting and changes synchronize on the model.
 */
public class ItemModel {
	protected static final int WIDTH=160,HEIGHT=36,GAP=40;

	protected final List<DiagramItem> items=new ArrayList<DiagramItem>();
	protected final Map<Predicate,DiagramItem> byPredicate=new HashMap<Predicate,DiagramItem>();

	public ItemModel(DependencyGraph graph,Namespaces namespaces) {
		Map<Predicate,Set<Predicate>> dependencies=graph.getDependencies();
		Map<Predicate,Integer> columns=new HashMap<Predicate,Integer>();
		boolean strict=true;
		while (columns.size()<graph.size()) {
			boolean placed=false;
			for (int i=0;i<graph.size() && (strict || !placed);i++) {
				Predicate predicate=graph.getPredicate(i);
				int column=columns.containsKey(predicate) ? -1 : columnOf(predicate,dependencies.get(predicate),columns,strict);
				if (column>=0) {
					columns.put(predicate,column);
					placed=true;
				}
			}
			strict=placed;
		}
		int[] heights=new int[graph.size()];
		for (int i=0;i<graph.size();i++) {
			Predicate predicate=graph.getPredicate(i);
			int column=columns.get(predicate);
			DiagramItem item=new DiagramItem(predicate,namespaces.abbreviateAsNamespace(predicate.toString()),new Rectangle(column*(WIDTH+GAP),heights[column]++*(HEIGHT+GAP/2),WIDTH,HEIGHT));
			items.add(item);
			byPredicate.put(predicate,item);
		}
		for (DiagramItem item : items)
			for (Predicate dependency : dependencies.getOrDefault(item.predicate,Collections.<Predicate>emptySet()))
				item.sources.add(byPredicate.get(dependency));
	}

	/**
	 * @return the column right of the predicate's placed dependencies; -1 if strict and one is not placed
	 */
	protected static int columnOf(Predicate predicate,Set<Predicate> dependencies,Map<Predicate,Integer> columns,boolean strict) {
		int column=0;
		if (dependencies!=null)
			for (Predicate dependency : dependencies)
				if (!dependency.equals(predicate)) {
					Integer other=columns.get(dependency);
					if (other!=null)
						column=Math.max(column,other+1);
					else if (strict)
						return -1;
				}
		return column;
	}

	public Iterator<DiagramItem> items() {
		return items.iterator();
	}

	public DiagramItem get(Predicate predicate) {
		return byPredicate.get(predicate);
	}

	/**
	 * Selects the item alone, or none if null.
	 */
	public synchronized void select(DiagramItem selected) {
		for (DiagramItem item : items)
			item.selected=item==selected;
	}
}
