package org.semanticweb.kaon2.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.semanticweb.kaon2.CancelFlag;
import org.semanticweb.kaon2.KnowledgeBase;
import org.semanticweb.kaon2.RulePlan;
import org.semanticweb.kaon2.RuleResult;
import org.semanticweb.kaon2.Settings;
import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;

/**
 * The main window: opens an ontology (its argument, a file or URI, or one chosen), runs its rules (the reduction of
 * the ontology and its imports) with the canvas's accessor as the plan listener, and shows the dependency graph in
 * the canvas and the facts, derived facts, compiled rules and the ontology with its imports in the result panes;
 * the stratification of the last run can be exported to a file.
 * <p>Start: <code>org.semanticweb.kaon2.gui.GUI [FILE-OR-URI]</code>.
 */
public class GUI {
	public static boolean stopAfterOne;
	protected static final KAON2Factory F=KAON2Manager.factory();

	protected final DependencyCanvas canvas=new DependencyCanvas(getNamespaces());
	protected final RuleResultsView view=new RuleResultsView(this);
	protected final RuleResultRenderer renderer=new RuleResultRenderer(view,true);
	protected KAON2Connection connection;
	protected Ontology ontology;
	protected JFrame frame;

	public GUI() {
		canvas.setAutoScroll(true);
		canvas.setSelectable(true);
	}

	public Namespaces getNamespaces() {
		return Namespaces.INSTANCE;
	}

	public JFileChooser createChooser() {
		JFileChooser chooser=new JFileChooser(new File("."));
		chooser.setFileFilter(new AllFilesFilter(this));
		return chooser;
	}

	/**
	 * Opens the ontology through a new connection and closes the connection opened before.
	 */
	public Ontology open(String uri) throws KAON2Exception,InterruptedException {
		KAON2Connection opened=KAON2Manager.newConnection();
		ontology=opened.openOntology(uri,new HashMap<String,Object>());
		if (connection!=null)
			connection.close();
		connection=opened;
		return ontology;
	}

	/**
	 * Runs the rules of the open ontology and shows the results: the rules without body are the facts, the others
	 * the compiled rules, and the tuples of the head predicates that are no fact the derived facts.
	 */
	public void run() throws KAON2Exception,InterruptedException {
		Reasoner reasoner=ontology.createReasoner();
		List<Rule> rules;
		try {
			rules=reasoner.getReductionToDLP(true,true,true,true);
		}
		finally {
			reasoner.dispose();
		}
		List<Rule> facts=new ArrayList<Rule>(),compiled=new ArrayList<Rule>(),derived=new ArrayList<Rule>();
		for (Rule rule : rules)
			(rule.getBodyLength()==0 ? facts : compiled).add(rule);
		RulePlan plan=new RulePlan(canvas.createAccessor(),new CancelFlag(),new KnowledgeBase(),new Settings(),null,rules);
		plan.execute();
		Set<Rule> given=new HashSet<Rule>(facts);
		for (Predicate predicate : plan.getIndex().getDependencies().keySet())
			for (Object[] tuple : plan.getPrimaryTable().lookup(predicate).getRows()) {
				Term[] terms=new Term[tuple.length];
				for (int i=0;i<terms.length;i++)
					terms[i]=tuple[i] instanceof Term ? (Term)tuple[i] : F.constant(tuple[i]);
				Rule fact=F.rule(F.literal(true,predicate,terms),new Literal[0]);
				if (!given.contains(fact))
					derived.add(fact);
			}
		RuleResult result=new RuleResult(ontology);
		renderer.showFacts(result,facts);
		renderer.showCompiled(result,compiled);
		renderer.showDerived(result,derived);
	}

	/**
	 * Opens the ontology and runs its rules away from the event thread; a failure is shown in a message.
	 */
	protected void start(String uri) {
		frame.setTitle(uri);
		new Thread(() -> {
			try {
				open(uri);
				run();
			}
			catch (Exception e) {
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(frame,e.toString()));
			}
		}).start();
	}

	protected void show() {
		frame=new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JToolBar toolBar=new JToolBar();
		JButton open=new JButton("Open...");
		open.addActionListener(event -> {
			JFileChooser chooser=createChooser();
			if (chooser.showOpenDialog(frame)==JFileChooser.APPROVE_OPTION)
				start(chooser.getSelectedFile().toURI().toString());
		});
		toolBar.add(open);
		JButton export=new JButton("Export stratification...");
		export.addActionListener(event -> {
			JFileChooser chooser=createChooser();
			if (chooser.showSaveDialog(frame)==JFileChooser.APPROVE_OPTION)
				try {
					canvas.export(chooser.getSelectedFile());
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(frame,e.toString());
				}
		});
		toolBar.add(export);
		frame.add(toolBar,BorderLayout.NORTH);
		JScrollPane canvasPane=new JScrollPane(canvas);
		canvasPane.setPreferredSize(new Dimension(600,700));
		frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,canvasPane,view),BorderLayout.CENTER);
		frame.setSize(1200,800);
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		GUI gui=new GUI();
		SwingUtilities.invokeLater(() -> {
			gui.show();
			if (args.length>0)
				gui.start(args[0]);
		});
	}
}
