package org.semanticweb.kaon2;

/**
 * The SQL that a connection writes for itself: the temporary table holding a query's input rows, with one column
 * C1, C2, ... per parameter, of the SQL type of the parameter's {@link ColumnType} code.
 */
public class SqlDialect {
	public static final SqlDialect STANDARD=new SqlDialect("CREATE LOCAL TEMPORARY TABLE ","INTEGER","VARCHAR","INTEGER","SMALLINT","SMALLINT","REAL","DOUBLE PRECISION","DATE","BOOLEAN");

	protected final String createTable;
	protected final String[] typeNames;

	/**
	 * @param typeNames the SQL types of the codes 1, 2, ...
	 */
	public SqlDialect(String createTable,String... typeNames) {
		this.createTable=createTable;
		this.typeNames=typeNames;
	}

	public String createTable(String name,int[] typeCodes) {
		StringBuilder sql=new StringBuilder(createTable).append(name).append('(');
		for (int i=0;i<typeCodes.length;i++)
			sql.append(i==0 ? "" : ",").append('C').append(i+1).append(' ').append(typeNames[typeCodes[i]-1]);
		return sql.append(')').toString();
	}
}
