package org.semanticweb.kaon2.gui;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The four panes of a run's results: the facts, the derived facts, the compiled rules and the ontology with its imports.
 */
public class RuleResultsView extends JPanel {
	static final String NEWLINE="\n";

	protected final GUI gui;
	protected final JEditorPane factsPane=new JEditorPane();
	protected final JEditorPane derivedPane=new JEditorPane();
	protected final JEditorPane compiledPane=new JEditorPane();
	protected final JEditorPane ontologyPane=new JEditorPane();

	public RuleResultsView(GUI gui) {
		super(new GridLayout(2,2));
		this.gui=gui;
		addPane("Facts",factsPane);
		addPane("Derived facts",derivedPane);
		addPane("Compiled rules",compiledPane);
		addPane("Ontology and imports",ontologyPane);
	}

	protected void addPane(String title,JEditorPane pane) {
		pane.setEditable(false);
		JScrollPane scrollPane=new JScrollPane(pane);
		scrollPane.setBorder(BorderFactory.createTitledBorder(title));
		add(scrollPane);
	}
}
