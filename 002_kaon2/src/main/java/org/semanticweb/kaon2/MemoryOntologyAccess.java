/*
 * Keeps an ontology's axioms in memory, in insertion order, and serves them in three ways: as
 * axioms filtered by conditions on their parts, as fact rows for rule queries, and as text lines
 * written to a file on commit. Access is guarded by a reader/writer pair: a write change waits
 * until no writer and no reader hold the ontology, a read waits only for a writer, and applyChange
 * releases whichever was taken. applyChanges edits the axiom set, bumps the version and tells
 * listeners which entities occur in the added and removed axioms. Rule queries run through answer,
 * which backtracks over the rows that facts builds for each predicate.
 */
package org.semanticweb.kaon2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.rules.Constant;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * An ontology held in memory, written to its file (if it has one) in the text form of the axioms. As a data context
 * it gives the facts of the class, object and data property members, the same individuals and the ground rules
 * without body, each under its own predicate, and all of them under the predicates {@link #getConcepts()}
 * (class, individual), {@link #getRoles()} and {@link #getDataRoles()} (property, subject, object),
 * {@link #getEqualities()} and {@link #getFacts()} (the fact literal).
 */
public class MemoryOntologyAccess implements OntologyAccess,DataContext {
	/**
	 * The arities fix the row shapes that facts builds: concepts rows are (class, individual),
	 * roles and dataRoles rows are (property, subject, object), and facts rows hold only the fact
	 * literal.
	 */
	protected static final Predicate CONCEPTS=KAON2Manager.factory().nonOWLPredicate("concepts",2);
	protected static final Predicate ROLES=KAON2Manager.factory().nonOWLPredicate("roles",3);
	protected static final Predicate DATA_ROLES=KAON2Manager.factory().nonOWLPredicate("dataRoles",3);
	protected static final Predicate FACTS=KAON2Manager.factory().nonOWLPredicate("facts",1);

	protected final String physicalURI;
	protected final String ontologyURI;
	protected final File file;
	protected final Set<Axiom> axioms=new LinkedHashSet<Axiom>();
	/**
	 * Each key maps to a set of values; getClassIndex copies only the outer map, so the returned
	 * map shares these inner sets.
	 */
	protected final Map<String,Set<String>> properties=new HashMap<String,Set<String>>();
	protected final List<OntologyChangeListener> listeners=new ArrayList<OntologyChangeListener>();
	/**
	 * Counts acquire calls minus release calls; closed becomes true when the count returns to
	 * zero, and nothing in this class sets it back to false.
	 */
	protected int refCount;
	protected boolean closed;
	/**
	 * readers counts read changes in progress, and writer is the one write change that holds the
	 * ontology; both are changed only under this object's monitor.
	 */
	protected int readers;
	protected OntologyChange writer;
	protected boolean enabled=true;
	/**
	 * Incremented once per applyChanges call, even when no axiom actually changes; getVersion
	 * returns it as a decimal string.
	 */
	protected int version;

	/**
	 * @param file the file the ontology is written to, or null
	 */
	public MemoryOntologyAccess(String physicalURI,String ontologyURI,File file,Collection<Axiom> axioms) {
		this.physicalURI=physicalURI;
		this.ontologyURI=ontologyURI;
		this.file=file;
		// Copying into a LinkedHashSet drops duplicate axioms and keeps the order of the given
		// collection, which is also the line order written by commit.
		this.axioms.addAll(axioms);
	}

	/**
	 * Takes the lock for a change; it must be paired with one applyChange call for the same
	 * change, or later callers wait.
	 */
	public synchronized void applyChangeWithTimestamp(OntologyChange change,long timeout) throws KAON2Exception {
		long end=System.currentTimeMillis()+timeout;
		while (writer!=null || (change.isWrite() && readers>0)) {
			long left=end-System.currentTimeMillis();
			// A negative timeout waits with no limit. A timeout of 0 gives end equal to now, so a
			// locked ontology fails at once; with a timeout of 500, the call gives up once 500 ms
			// have passed.
			if (timeout>=0 && left<=0)
				throw new KAON2Exception("The ontology is locked: "+ontologyURI);
			try {
				// wait releases the monitor, so applyChange can run and wake this thread; the loop
				// then checks both conditions again.
				wait(timeout<0 ? 0 : left);
			}
			catch (InterruptedException e) {
				throw new KAON2Exception(e.toString(),e);
			}
		}
		if (change.isWrite())
			writer=change;
		else
			readers++;
	}

	public synchronized void applyChange(OntologyChange change) {
		// The change that took the write lock clears it; any other change is counted as a
		// finishing reader. notifyAll lets every waiter recheck its own condition.
		if (change.equals(writer))
			writer=null;
		else if (readers>0)
			readers--;
		notifyAll();
	}

	public synchronized Map<String,Set<String>> getClassIndex() {
		return new HashMap<String,Set<String>>(properties);
	}

	public synchronized void addMapping(String key,String value) {
		// Creates the value set the first time a key is seen; adding the same value twice leaves
		// one copy.
		properties.computeIfAbsent(key,k -> new HashSet<String>()).add(value);
	}

	public synchronized void removeMapping(String key,String value) {
		// An unknown key is a no-op; a key whose set becomes empty stays in the map.
		if (properties.containsKey(key))
			properties.get(key).remove(value);
	}

	public synchronized void setEnabled(boolean enabled) {
		this.enabled=enabled;
	}

	public synchronized String getVersion() {
		return String.valueOf(version);
	}

	public synchronized void acquire() {
		refCount++;
	}

	public synchronized void release() {
		if (--refCount==0)
			closed=true;
	}

	public synchronized void addListener(OntologyChangeListener listener) {
		// A listener that is already registered is not added twice, so it is notified once per
		// change.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeListener(OntologyChangeListener listener) {
		listeners.remove(listener);
	}

	public synchronized boolean isOpen() {
		return !closed;
	}

	public String getNamespace() {
		return ontologyURI;
	}

	public String getPhysicalURI() {
		return physicalURI;
	}

	public synchronized boolean containsAxiom(Axiom axiom) {
		return axioms.contains(axiom);
	}

	public boolean containsEntity(Entity entity) {
		return mentions(entity);
	}

	/**
	 * @return whether an axiom has the object among its parts (at any depth)
	 */
	protected synchronized boolean mentions(Object object) {
		// Each axiom's parts are collected afresh, so the cost grows with the total size of all
		// axioms; the first hit stops the scan.
		for (Axiom axiom : axioms)
			if (partsOf(axiom,new LinkedHashSet<Object>()).contains(object))
				return true;
		return false;
	}

	/**
	 * @return the object with its parts, their parts and the elements of the collections among them
	 */
	public static Set<Object> partsOf(Object object,Set<Object> result) {
		// The set both records the result and stops the walk: an object already present, or null,
		// is not expanded again, so shared or cyclic parts end the recursion.
		if (object!=null && result.add(object)) {
			if (object instanceof AbortFlag)
				partsOf(Arrays.asList(((AbortFlag)object).m_parts),result);
			if (object instanceof Rule) {
				partsOf(((Rule)object).getHeadLiterals(),result);
				partsOf(((Rule)object).getBodyLiterals(),result);
			}
			if (object instanceof Object[])
				partsOf(Arrays.asList((Object[])object),result);
			if (object instanceof Collection)
				for (Object element : (Collection<?>)object)
					partsOf(element,result);
		}
		return result;
	}

	/**
	 * @return the parts of the object (see {@link #partsOf(Object,Set)}) that are of the type
	 */
	public static <T> Set<T> partsOf(Object object,Class<T> type) {
		Set<T> result=new LinkedHashSet<T>();
		// Example: for a rule, asking for Entity.class yields the entities reached through its
		// head and body literal lists.
		for (Object part : partsOf(object,new LinkedHashSet<Object>()))
			if (type.isInstance(part))
				result.add(type.cast(part));
		return result;
	}

	public synchronized void applyChanges(List<OntologyChangeEvent> changes) {
		List<Axiom> added=new ArrayList<Axiom>(),removed=new ArrayList<Axiom>();
		// The version rises before the changes are applied, so it also counts calls that change
		// nothing.
		version++;
		for (OntologyChangeEvent change : changes)
			if (change.getChangeType()==OntologyChangeEvent.ChangeType.ADD) {
				// Only changes that actually alter the set are recorded, so adding an axiom that
				// is already present or removing an absent one reaches listeners in changes but
				// not in the entity sets.
				if (axioms.add(change.getAxiom()))
					added.add(change.getAxiom());
			}
			else if (axioms.remove(change.getAxiom()))
				removed.add(change.getAxiom());
		// Listeners get a copy of the list, so a listener may add or remove listeners while it is
		// being notified.
		for (OntologyChangeListener listener : new ArrayList<OntologyChangeListener>(listeners))
			listener.notifyOntologyChanged(changes,partsOf(added,Entity.class),partsOf(removed,Entity.class));
	}

	/**
	 * The axioms of the type under {@link #AXIOM_TYPE} (all if none) that meet each condition: the part that the
	 * key names (by its getter, in any case) equals the value or is a collection holding it; a key that names no
	 * part of the axiom is met by the value in any part.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> Set<T> queryAll(Map<String,Object> request) throws KAON2Exception {
		// Without an AXIOM_TYPE entry every axiom is a candidate; an empty request returns all
		// axioms.
		Class<?> type=(Class<?>)request.get(AXIOM_TYPE);
		Set<T> result=new LinkedHashSet<T>();
		for (Axiom axiom : axioms)
			if ((type==null || type.isInstance(axiom)) && matches(axiom,request))
				result.add((T)axiom);
		return result;
	}

	protected static boolean matches(Axiom axiom,Map<String,Object> request) throws KAON2Exception {
		for (Map.Entry<String,Object> condition : request.entrySet())
			if (!AXIOM_TYPE.equals(condition.getKey()) && !holds(partNamed(axiom,condition.getKey()),condition.getValue()))
				return false;
		return true;
	}

	protected static Object partNamed(Axiom axiom,String key) throws KAON2Exception {
		// Getter names are compared ignoring case, so the key individual finds getIndividual;
		// methods declared by Object are skipped so that a key such as class does not hit
		// getClass.
		for (Method method : axiom.getClass().getMethods())
			if (method.getParameterCount()==0 && method.getDeclaringClass()!=Object.class && method.getName().equalsIgnoreCase("get"+key))
				try {
					return method.invoke(axiom);
				}
				catch (ReflectiveOperationException e) {
					throw new KAON2Exception(e.toString(),e);
				}
		// With no matching getter, the condition is tested against the axiom's direct parts as a
		// list, so it holds when the value is any of them or an element of a collection among
		// them.
		return Arrays.asList(((AbortFlag)axiom).m_parts);
	}

	protected static boolean holds(Object part,Object value) {
		// Collections are searched recursively, so a value nested in a set inside a list still
		// counts.
		if (part!=null && part.equals(value))
			return true;
		if (part instanceof Collection)
			for (Object element : (Collection<?>)part)
				if (holds(element,value))
					return true;
		return false;
	}

	public <T> Cursor<T> openCursor(Map<String,Object> request) throws KAON2Exception {
		// The whole query runs now; the cursor walks the finished result set, and closing it has
		// nothing to release.
		final Iterator<T> iterator=this.<T>queryAll(request).iterator();
		return new Cursor<T>() {
			public boolean hasNext() {
				return iterator.hasNext();
			}
			public T next() {
				return iterator.next();
			}
			public void close() {
			}
		};
	}

	public synchronized void commit() throws KAON2Exception {
		// An ontology without a file commits as a no-op.
		if (file==null)
			return;
		// The file is replaced in full, in UTF-8, one axiom per line in set order; a single
		// Namespaces object is shared by all lines.
		try (Writer writer=new OutputStreamWriter(new FileOutputStream(file),StandardCharsets.UTF_8)) {
			Namespaces namespaces=new Namespaces();
			for (Axiom axiom : axioms) {
				StringBuffer buffer=new StringBuffer();
				((AbortFlag)axiom).toString(buffer,namespaces);
				writer.write(buffer.append('\n').toString());
			}
		}
		catch (IOException e) {
			throw new KAON2Exception(e.toString(),e);
		}
	}

	public DataContext getConnection() {
		return this;
	}

	public Reasoner createReasoner(OntologyHandle handle) {
		// The reasoner sees the ontologies returned by the handle's closure accesses, not just
		// this one.
		return new LocalReasoner(handle,handle.getClosureAccesses());
	}

	// the data context

	public Predicate getConcepts() {
		return CONCEPTS;
	}

	public Predicate getRoles() {
		return ROLES;
	}

	public Predicate getDataRoles() {
		return DATA_ROLES;
	}

	public Predicate getEqualities() {
		return KAON2Manager.factory().equal();
	}

	public Predicate getFacts() {
		return FACTS;
	}

	public synchronized boolean isActive() {
		return isOpen() && enabled;
	}

	public boolean containsDescription(Description description) {
		return mentions(description);
	}

	public boolean containsObjectProperty(ObjectProperty objectProperty) {
		return mentions(objectProperty);
	}

	public boolean containsAnnotationProperty(AnnotationProperty annotationProperty) {
		return mentions(annotationProperty);
	}

	public boolean containsDataProperty(DataProperty dataProperty) {
		return mentions(dataProperty);
	}

	/**
	 * @return whether the ontology (its axioms alone) derives no contradiction
	 */
	public boolean checkConsistency() throws KAON2Exception {
		try {
			// Consistency is checked with no handle and this ontology alone, so imported
			// ontologies play no part.
			return new LocalReasoner(null,new OntologyAccess[] { this }).isSatisfiable();
		}
		catch (InterruptedException e) {
			throw new KAON2Exception(e.toString(),e);
		}
	}

	/**
	 * The ontology holds no integrity constraints besides its axioms: the same as {@link #checkConsistency()}.
	 */
	public boolean checkIntegrity() throws KAON2Exception {
		return checkConsistency();
	}

	/**
	 * @return whether the objects are equal or a same-individual axiom names both
	 */
	public synchronized boolean areEquivalent(Object o1,Object o2) {
		// Only a single same-individual axiom naming both objects counts: a same b in one axiom
		// and b same c in another do not make a and c equivalent here.
		if (o1.equals(o2))
			return true;
		for (Axiom axiom : axioms)
			if (axiom instanceof SameIndividual && ((SameIndividual)axiom).getIndividuals().contains(o1) && ((SameIndividual)axiom).getIndividuals().contains(o2))
				return true;
		return false;
	}

	/**
	 * @return the number of facts the literal matches, -1 if the ontology does not use its predicate
	 */
	public int matchLiteral(Literal literal) throws KAON2Exception {
		// Distinct variables in argument order; a variable used twice yields one column.
		Set<Variable> variables=new LinkedHashSet<Variable>();
		for (int k=0;k<literal.getArity();k++)
			if (literal.getArgument(k) instanceof Variable)
				variables.add((Variable)literal.getArgument(k));
		List<Object[]> rows=new ArrayList<Object[]>();
		answer(new Literal[] { literal },0,new HashMap<Variable,Object>(),variables.toArray(new Variable[variables.size()]),rows);
		// -1 is returned only when nothing matches and no axiom mentions the predicate; a known
		// predicate with no matching fact gives 0.
		return rows.isEmpty() && !mentions(literal.getPredicate()) ? -1 : rows.size();
	}

	public RuleIterator prepareQuery(EvaluationListener monitor,CancelFlag cancelFlag,AttributeMap attributes,Literal[] literals,Variable[] variables,int options) throws KAON2Exception {
		List<Object[]> rows=new ArrayList<Object[]>();
		answer(literals,0,new HashMap<Variable,Object>(),variables,rows);
		// All answers are computed before the iterator is returned.
		return new RowListIterator(rows,variables.length);
	}

	/**
	 * The input is read when the cursor opens.
	 */
	public RuleIterator prepareRuleQuery(EvaluationListener monitor,CancelFlag cancelFlag,AttributeMap attributes,Literal[] literals,RuleIterator input,Variable[] inputVariables,Variable[] outputVariables,int options) throws KAON2Exception {
		List<Object[]> rows=new ArrayList<Object[]>();
		// The rows are computed when the iterator is opened, not when it is created.
		return new RowListIterator(rows,outputVariables.length) {
			public void open() throws KAON2Exception {
				// Clearing first keeps a second open from repeating the rows of the first.
				rows.clear();
				input.open();
				try {
					for (Object[] row=input.getRow();!input.isExhausted();input.next()) {
						Map<Variable,Object> bindings=new HashMap<Variable,Object>();
						for (int i=0;i<inputVariables.length;i++)
							bindings.put(inputVariables[i],row[i]);
						answer(literals,0,bindings,outputVariables,rows);
					}
				}
				finally {
					// The input is closed even if answer throws.
					input.close();
				}
				// The parent open runs only after rows is filled, so it starts over the complete
				// list.
				super.open();
			}
		};
	}

	/**
	 * Adds a row of the variables' values for each way the facts meet the literals from the position on; a negative
	 * literal is met when no fact matches it.
	 */
	protected synchronized void answer(Literal[] literals,int position,Map<Variable,Object> bindings,Variable[] variables,List<Object[]> rows) {
		// All literals are met: the row copies the bindings in variable order, and a variable
		// never bound gives null.
		if (position==literals.length) {
			Object[] row=new Object[variables.length];
			for (int i=0;i<row.length;i++)
				row[i]=bindings.get(variables[i]);
			rows.add(row);
			return;
		}
		Literal literal=literals[position];
		boolean found=false;
		// Records only the variables this fact bound, so they can be undone before the next fact
		// while bindings from earlier positions stay.
		List<Variable> bound=new ArrayList<Variable>();
		// For a negative literal the loop stops at the first matching fact; for a positive one it
		// tries every fact.
		for (Iterator<Object[]> facts=facts(literal.getPredicate()).iterator();facts.hasNext() && !found;) {
			if (match(literal,facts.next(),bindings,bound)) {
				if (literal.isPositive())
					answer(literals,position+1,bindings,variables,rows);
				else
					found=true;
			}
			for (Variable variable : bound)
				bindings.remove(variable);
			bound.clear();
		}
		// Negation as failure over the current bindings. Example: literals p(X), not q(X) with
		// facts p(a), p(b), q(a): X=a finds q(a) and yields nothing; X=b finds no q fact and
		// yields the row [b].
		if (!literal.isPositive() && !found)
			answer(literals,position+1,bindings,variables,rows);
	}

	/**
	 * An unbound variable is bound to the fact's value, a bound variable or a constant must equal
	 * it. On a false return the variables bound so far stay in bindings and bound, and the caller
	 * removes them.
	 */
	protected static boolean match(Literal literal,Object[] fact,Map<Variable,Object> bindings,List<Variable> bound) {
		for (int k=0;k<fact.length;k++) {
			Term term=literal.getArgument(k);
			Object value=term instanceof Variable ? bindings.get(term) : valueOf(term);
			if (value==null) {
				bindings.put((Variable)term,fact[k]);
				bound.add((Variable)term);
			}
			else if (!value.equals(fact[k]))
				return false;
		}
		return true;
	}

	protected static Object valueOf(Term term) {
		// Constants are compared by their wrapped value; any other term is compared as itself.
		return term instanceof Constant ? ((Constant)term).getValue() : term;
	}

	/**
	 * @return the facts of the predicate
	 */
	protected List<Object[]> facts(Predicate predicate) {
		// Rows are rebuilt from every axiom on each call. A class member gives a (class,
		// individual) row under concepts and an (individual) row under its own class; property
		// members work the same way with one more column.
		List<Object[]> rows=new ArrayList<Object[]>();
		Predicate equality=getEqualities();
		for (Axiom axiom : axioms)
			if (axiom instanceof ClassMember) {
				ClassMember member=(ClassMember)axiom;
				if (predicate.equals(CONCEPTS))
					rows.add(new Object[] { member.getDescription(),member.getIndividual() });
				else if (predicate.equals(member.getDescription()))
					rows.add(new Object[] { member.getIndividual() });
			}
			else if (axiom instanceof ObjectPropertyMember) {
				ObjectPropertyMember member=(ObjectPropertyMember)axiom;
				if (predicate.equals(ROLES))
					rows.add(new Object[] { member.getObjectProperty(),member.getSourceIndividual(),member.getTargetIndividual() });
				else if (predicate.equals(member.getObjectProperty()))
					rows.add(new Object[] { member.getSourceIndividual(),member.getTargetIndividual() });
			}
			else if (axiom instanceof DataPropertyMember) {
				DataPropertyMember member=(DataPropertyMember)axiom;
				if (predicate.equals(DATA_ROLES))
					rows.add(new Object[] { member.getDataProperty(),member.getSourceIndividual(),member.getTargetValue() });
				else if (predicate.equals(member.getDataProperty()))
					rows.add(new Object[] { member.getSourceIndividual(),member.getTargetValue() });
			}
			else if (axiom instanceof SameIndividual && predicate.equals(equality)) {
				// Each ordered pair of distinct individuals becomes a row, so an axiom naming a, b
				// and c gives six rows.
				for (Individual first : ((SameIndividual)axiom).getIndividuals())
					for (Individual second : ((SameIndividual)axiom).getIndividuals())
						if (!first.equals(second))
							rows.add(new Object[] { first,second });
			}
			else if (axiom instanceof Rule && isFact((Rule)axiom)) {
				Literal head=((Rule)axiom).getHeadLiteral(0);
				if (predicate.equals(FACTS))
					rows.add(new Object[] { head });
				else if (predicate.equals(head.getPredicate())) {
					// Constant arguments are unwrapped so the row holds the same kind of values as
					// the other facts.
					Object[] row=new Object[head.getArity()];
					for (int k=0;k<row.length;k++)
						row[k]=valueOf(head.getArgument(k));
					rows.add(row);
				}
			}
		return rows;
	}

	/**
	 * @return whether the rule is one ground positive literal without body
	 */
	protected static boolean isFact(Rule rule) {
		// A body, several heads or a negative head rule the axiom out; then any variable argument
		// does too.
		if (rule.getBodyLength()!=0 || rule.getHeadLength()!=1 || !rule.getHeadLiteral(0).isPositive())
			return false;
		for (int k=0;k<rule.getHeadLiteral(0).getArity();k++)
			if (rule.getHeadLiteral(0).getArgument(k) instanceof Variable)
				return false;
		return true;
	}
}
