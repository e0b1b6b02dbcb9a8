package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * The base facts a plan reads, held here or read from a data context, and the tables a plan registers. A clone
 * shares the facts and the equality store and has its own list of tables.
 */
public class KnowledgeBase implements Cloneable {
	protected final DataContext context;
	protected final TupleTable facts=new TupleTable();
	protected final TupleWriter equalityStore=new TupleWriter(new EncodingOptions(2));
	protected final AttributeMap environment=new AttributeMap();
	protected List<TupleTable> tables=new ArrayList<TupleTable>();

	public KnowledgeBase() {
		this(null);
	}

	/**
	 * @param context the data context whose facts this knowledge base reads, or null
	 */
	public KnowledgeBase(DataContext context) {
		this.context=context;
	}

	public void addFact(Predicate predicate,Object... tuple) {
		TableRef table=facts.lookup(predicate);
		if (table==null)
			table=facts.createStep(predicate,false);
		table.add(tuple);
	}

	/**
	 * @return the table of the predicate: from the registered tables, latest first, else the base facts; null if unknown
	 */
	public TableRef lookup(Predicate predicate) throws KAON2Exception {
		for (int i=tables.size()-1;i>=0;i--) {
			TableRef table=tables.get(i).lookup(predicate);
			if (table!=null)
				return table;
		}
		return lookupBase(predicate);
	}

	/**
	 * @return the base facts of the predicate; the data context's are read on the first request
	 */
	public TableRef lookupBase(Predicate predicate) throws KAON2Exception {
		TableRef table=facts.lookup(predicate);
		if (table==null && context!=null) {
			table=facts.createStep(predicate,false);
			Variable[] variables=new Variable[predicate.getArity()];
			for (int i=0;i<variables.length;i++)
				variables[i]=KAON2Manager.factory().variable(""+i);
			Literal literal=KAON2Manager.factory().literal(true,predicate,variables);
			RuleIterator iterator=context.evaluate(null,CancelFlag.NEVER,new AttributeMap(),new Literal[] { literal },variables,0);
			iterator.open();
			try {
				for (Object[] row=iterator.getRow();!iterator.isExhausted();iterator.next())
					table.add(row);
			}
			finally {
				iterator.close();
			}
		}
		return table;
	}

	/**
	 * @return how the predicate's tuples are held: auxiliary if in a registered table; null if none is held
	 */
	public PredicateDefinition getPredicateDefinition(Predicate predicate) throws KAON2Exception {
		TableRef table=lookup(predicate);
		return table==null || table.getRows().isEmpty() ? null : new PredicateDefinition(table!=facts.lookup(predicate));
	}

	public void addTable(String name,TupleTable table) {
		tables.add(table);
	}

	public TupleWriter getEqualityStore() {
		return equalityStore;
	}

	/**
	 * @return the values that every evaluation over this knowledge base shares
	 */
	public AttributeMap getEnvironment() {
		return environment;
	}

	@Override
	public Object clone() {
		try {
			KnowledgeBase copy=(KnowledgeBase)super.clone();
			copy.tables=new ArrayList<TupleTable>(tables);
			return copy;
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
