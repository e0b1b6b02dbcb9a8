/*
 * Tests ConnectionPool and SqlResultCursor against an in-memory H2 database. Each test instance
 * builds a QueryFactory on a database named after the instance's hash, with a pool that the first
 * test shows holds two connections, and closes the pool after every test. A cursor takes input
 * rows from a RowListIterator, binds them into the table written as {input} in a QueryTemplate,
 * runs the SQL, and returns rows typed by the template's column types. The helper create sizes the
 * parameter and column variable arrays from the template, and readLists drives the open,
 * isExhausted, next and close cycle.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.semanticweb.kaon2.ColumnType.*;

import java.lang.reflect.Proxy;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Variable;

public class SqlResultCursorTest {
	/**
	 * H2 gives each distinct in-memory database name its own database, so tables created in one
	 * test do not appear in another.
	 */
	private final QueryFactory factory=new QueryFactory(SqlDialect.STANDARD,"jdbc:h2:mem:"+hashCode(),null,null,2);

	@After
	public void closeAll() {
		factory.pool.closeAll();
	}

	/** Up to the maximum, then a caller waits for a released connection, which is reused; closeAll closes them all and wakes the waiters. */
	@Test
	public void poolsConnections() throws Exception {
		ConnectionPool pool=factory.pool;
		// Taking two connections reaches the pool's maximum, so a third acquire must block.
		PooledConnection first=pool.acquire(),second=pool.acquire();
		FutureTask<PooledConnection> waiter=acquireLater(pool);
		assertFalse(waiter.isDone());
		// Releasing first wakes the waiting caller, which must receive that same connection
		// object.
		pool.release(first);
		assertSame(first,waiter.get(5,TimeUnit.SECONDS));
		try {
			// A new wrapper around the same JDBC connection is still not a connection the pool
			// issued, so it is rejected.
			pool.release(new PooledConnection(pool,first.getConnection(),factory));
			fail();
		} catch (IllegalArgumentException e) {
		}
		waiter=acquireLater(pool);
		// closeAll closes both held connections, yet the caller still waiting afterwards receives
		// an open connection.
		pool.closeAll();
		assertTrue(first.getConnection().isClosed() && second.getConnection().isClosed());
		assertFalse(waiter.get(5,TimeUnit.SECONDS).getConnection().isClosed());
	}

	/** Each input row is bound in one batch and the query joins them; a listener is told the query and the rows. */
	@Test
	public void readsAnswersForInputRows() throws Exception {
		execute("CREATE TABLE PERSON(NAME VARCHAR,AGE INTEGER)","INSERT INTO PERSON VALUES ('ann',30),('bob',40),('cy',50)");
		List<String> events=new ArrayList<String>();
		// A dynamic proxy records each callback: rowFetched logs the cursor's current row, and
		// every other callback logs the current query.
		EvaluationListener listener=(EvaluationListener)Proxy.newProxyInstance(getClass().getClassLoader(),new Class<?>[] { EvaluationListener.class },(proxy,method,args)->{
			SqlResultCursor cursor=(SqlResultCursor)args[0];
			events.add(method.getName()+" "+(method.getName().equals("rowFetched") ? Arrays.toString(cursor.getRow()) : cursor.getCurrentQuery()));
			return null;
		});
		// The template takes one STRING parameter per input row and returns a STRING and an
		// INTEGER column, with rows ordered by name.
		QueryTemplate template=new QueryTemplate("SELECT P.NAME,P.AGE FROM PERSON P JOIN {input} I ON P.NAME=I.C1 ORDER BY 1",new ColumnType[] { STRING },new ColumnType[] { STRING,INTEGER });
		// zed has no match in PERSON, so only ann and bob come back, sorted by the ORDER BY.
		SqlResultCursor cursor=create(listener,new AttributeMap(),template,rows(new Object[] { "bob" },new Object[] { "zed" },new Object[] { "ann" }));
		// Passing a listener produces the traced cursor type.
		assertTrue(cursor instanceof TracedQueryCursor);
		assertEquals("[[ann, 30], [bob, 40]]",read(cursor));
		// In the reported query the {input} placeholder appears as the concrete table name INPUT1.
		String query="SELECT P.NAME,P.AGE FROM PERSON P JOIN INPUT1 I ON P.NAME=I.C1 ORDER BY 1";
		assertEquals(Arrays.asList("nodeStarted "+query,"rowFetched [ann, 30]","rowFetched [bob, 40]","nodeFinished "+query),events);
		events.clear();
		try {
			create(listener,new AttributeMap(),new QueryTemplate("SELECT X FROM NOWHERE",new ColumnType[0],new ColumnType[] { INTEGER }),rows(new Object[0])).open();
			fail();
		} catch (KAON2Exception e) {
			// A query that fails during open produces no events at all, not even nodeStarted.
			assertEquals(Arrays.asList(),events);
		}
	}

	/** Every column type goes into the input table and comes back, nulls as null; an entity goes by its code. */
	@Test
	public void decodesEachColumnType() throws Exception {
		// Every column type is used once, both as a parameter and as a result column.
		ColumnType[] types=ColumnType.values();
		Object[] values={ KAON2Manager.factory().individual("http://e.org/a"),"s",3,(short)4,(byte)5,1.5f,2.25d,java.sql.Date.valueOf("2024-05-06"),true };
		// The second input row is all nulls; NULLS LAST keeps it after the filled row, so the
		// order of the result is fixed.
		SqlResultCursor cursor=create(null,new AttributeMap(),new QueryTemplate("SELECT * FROM {input} ORDER BY C3 NULLS LAST",types,types),rows(values,new Object[types.length]));
		assertEquals(Arrays.asList(Arrays.asList(values),Arrays.asList(new Object[types.length])),readLists(cursor));
	}

	/** A date-time value keeps its time of day where the input table holds it as a TIMESTAMP. */
	@Test
	public void bindsDateTimeWithItsTime() throws Exception {
		// This dialect lists TIMESTAMP among its type names, and its pool holds a single
		// connection.
		QueryFactory timestamps=new QueryFactory(new SqlDialect("CREATE LOCAL TEMPORARY TABLE ","INTEGER","VARCHAR","INTEGER","SMALLINT","SMALLINT","REAL","DOUBLE PRECISION","TIMESTAMP","BOOLEAN"),"jdbc:h2:mem:t"+hashCode(),null,null,1);
		try {
			QueryTemplate template=new QueryTemplate("SELECT 1 FROM {input} WHERE C1=TIMESTAMP '2024-05-06 10:30:00'",new ColumnType[] { DATE },new ColumnType[] { INTEGER });
			// The WHERE clause matches only if the bound value keeps its time of day, so the
			// single 1 shows that 10:30 survived binding.
			assertEquals("[[1]]",read(SqlResultCursor.create(null,CancelFlag.NEVER,new AttributeMap(),timestamps,rows(new Object[] { java.sql.Timestamp.valueOf("2024-05-06 10:30:00") }),new Variable[1],new Variable[1],template)));
		} finally {
			timestamps.pool.closeAll();
		}
	}

	/** Without parameters the query runs once whatever the input; no input row gives no query; a row whose value misses its type is skipped; errors and cancelling come as KAON2Exception. */
	@Test
	public void followsTheInputRows() throws Exception {
		List<ResourceEvent> events=new ArrayList<ResourceEvent>();
		// The cache counts every resource event it is sent.
		AttributeMap cache=new AttributeMap() {
			private static final long serialVersionUID=1L;
			public void fireEvent(ResourceEvent event) {
				events.add(event);
			}
		};
		QueryTemplate once=new QueryTemplate("SELECT 7",new ColumnType[0],new ColumnType[] { INTEGER });
		// With no parameters the query runs once, even though there are two input rows.
		assertEquals("[[7]]",read(create(null,cache,once,rows(new Object[0],new Object[0]))));
		SqlResultCursor cursor=create(null,cache,once,rows());
		cursor.open();
		// With no input rows the cursor is exhausted at open and no query is run, so there is no
		// current query.
		assertTrue(cursor.isExhausted());
		assertNull(cursor.getCurrentQuery());
		QueryTemplate numbers=new QueryTemplate("SELECT C1 FROM {input}",new ColumnType[] { INTEGER },new ColumnType[] { INTEGER });
		// The string "1" does not fit the INTEGER parameter, so its row is skipped and only 2
		// comes back.
		assertEquals("[[2]]",read(create(null,cache,numbers,rows(new Object[] { "1" },new Object[] { 2 }))));
		// Across all the runs so far the cache received exactly one event, ADDED.
		assertEquals(Arrays.asList(ResourceEvent.ADDED),events);
		try {
			create(null,cache,new QueryTemplate("SELECT X FROM NOWHERE",new ColumnType[0],new ColumnType[] { INTEGER }),rows(new Object[0])).open();
			fail();
		} catch (KAON2Exception e) {
		}
		CancelFlag flag=new CancelFlag();
		cursor=SqlResultCursor.create(null,flag,cache,factory,rows(new Object[] { 1 },new Object[] { 2 }),new Variable[1],new Variable[1],numbers);
		cursor.open();
		// Cancelling between open and next makes the next step fail with KAON2Exception.
		flag.cancel();
		try {
			cursor.next();
			fail();
		} catch (KAON2Exception e) {
		}
		cursor.close();
		// After the cancelled cursor is closed, the same factory still answers a fresh cursor
		// normally.
		assertEquals("[[1], [2]]",read(create(null,cache,numbers,rows(new Object[] { 1 },new Object[] { 2 }))));
	}

	private SqlResultCursor create(EvaluationListener listener,AttributeMap cache,QueryTemplate template,RuleIterator input) throws KAON2Exception {
		// The variable arrays contain only nulls; only their lengths, taken from the template,
		// matter here.
		return SqlResultCursor.create(listener,CancelFlag.NEVER,cache,factory,input,new Variable[template.getParameterTypes().length],new Variable[template.getColumnTypes().length],template);
	}

	private void execute(String... statements) throws Exception {
		// Setup SQL runs on a connection from the factory and is committed, so the cursor's own
		// connections can see the table.
		PooledConnection connection=factory.createConnection();
		try (Statement statement=connection.getConnection().createStatement()) {
			for (String sql : statements)
				statement.execute(sql);
			connection.getConnection().commit();
		}
		// Returning the connection to the pool keeps it from holding one of the two slots.
		factory.pool.release(connection);
	}

	private static FutureTask<PooledConnection> acquireLater(ConnectionPool pool) throws InterruptedException {
		// The acquire runs on another thread because a full pool blocks the caller.
		FutureTask<PooledConnection> task=new FutureTask<PooledConnection>(pool::acquire);
		new Thread(task).start();
		// The 300 ms pause gives the new thread time to start waiting before the test checks
		// isDone.
		Thread.sleep(300);
		return task;
	}

	private static String read(RuleIterator cursor) throws KAON2Exception {
		return readLists(cursor).toString();
	}

	private static List<List<Object>> readLists(RuleIterator cursor) throws KAON2Exception {
		List<List<Object>> result=new ArrayList<List<Object>>();
		cursor.open();
		for (;!cursor.isExhausted();cursor.next())
			result.add(new ArrayList<Object>(Arrays.asList(cursor.getRow())));
		cursor.close();
		return result;
	}

	private static RuleIterator rows(Object[]... rows) {
		// The width of the input is taken from the first row, and is 0 when there are no rows.
		return new RowListIterator(Arrays.asList(rows),rows.length==0 ? 0 : rows[0].length);
	}
}
