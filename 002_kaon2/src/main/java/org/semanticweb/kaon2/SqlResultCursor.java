package org.semanticweb.kaon2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * Executes a SQL query and iterates over the fetched tuples.
 * Realizes the {@link RuleIterator} interface.
 */
public class SqlResultCursor implements RuleIterator {
    
    // Tells whether the rule evaluation was cancelled.
    protected final CancelFlag cancelFlag;
    
    // Attribute map further used to share resources.
    protected final AttributeMap cache;
    
    // QueryFactory used to get database connections.
    protected final QueryFactory queryFactory;
    
    // Input iterator supplying values for input variables (if any).
    protected final RuleIterator input;
    
    // Used to encode runtime values into code for writing them to the database
    protected final TupleWriter valueEncoder;
    
    // Used to encode single arguments (columns) of a tuple
    // Purely for performance reasons
    protected final Object[] argBuffer;
    
    // Current result row output by this cursor.
    protected final Object[] row;
    
    // Base query string.
    protected final String baseQuery;
    
    // Suffix string of the query.
    protected final String querySuffix;
    
    // Array describing parameter types
    // (Needed to prepare statement later.)
    protected final ColumnType[] parameterTypes;
    
    // Array of codes for parameter types
    // (Extracted from parameterTypes for performance reasons.)
    protected final int[] parameterTypeCodes;
    
    // Array describing column types of result
    protected final ColumnType[] columnTypes;
    
    // Query string used to fetch data.
    protected String currentQuery;
    
    // Reference to the PreparedStatement factory/loader.
    protected PreparedQuery statementHandle;
    
    // Contains query statement if created.
    protected Statement statement;
    
    // Contains query result if created.
    protected ResultSet resultSet;
    
    // True if there is currently no row to be output.
    protected boolean exhausted;
    
    // Number of rows fetched so far.
    protected int rowIndex;
    
    // Obfuscated string constants, decoded once when the class is loaded.
    private static String[] strings;
    
    static {
        String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char) (chars[i] ^ maskAt(i));
            strings[n] = new String(chars).intern();
        }
    }
    
    // XOR mask applied to the character at the given position.
    private static int maskAt(int position) {
        switch (position % 5) {
            case 0: return 70;
            case 1: return 100;
            case 2: return 28;
            case 3: return 53;
            default: return 54;
        }
    }
    
    
    /**
     * Creates a new SQL cursor for the given input cursor, evaluating
     * the given template.
     * @param cancelFlag Tells whether the rule evaluation was cancelled.
     * @param cache Provides access to shared resources.
     * @param queryFactory Connection manager for database access.
     * @param input A rule iterator supplying the bindings for the input variables.
     * @param queryTemplate The query template to be evaluated.
     * @throws KAON2Exception if a database error occurs
     */
    public SqlResultCursor(CancelFlag cancelFlag,
                           AttributeMap cache,
                           QueryFactory queryFactory,
                           RuleIterator input,
                           Variable[] inputVariables,
                           Variable[] resultVariables,
                           QueryTemplate queryTemplate)
    throws KAON2Exception {
        try {
            this.cancelFlag = cancelFlag;
            this.cache = cache;
            this.queryFactory = queryFactory;
            this.input = input;
            this.valueEncoder = new TupleWriter(new EncodingOptions(1));
            this.argBuffer = new Object[1];
            this.row = new Object[resultVariables.length];
            
            String queryString = queryTemplate.toSql(queryFactory.getDialect());
            int partitionPosition = queryString.indexOf(QueryTemplate.PARTITION_MARKER.getText());
            if (partitionPosition==-1) {
                this.baseQuery=queryString;
                this.querySuffix=null;
            } else {
                this.baseQuery=queryString.substring(0,partitionPosition);
                this.querySuffix=queryString.substring(partitionPosition+QueryTemplate.PARTITION_MARKER.getText().length());
            }
            
            this.parameterTypes=queryTemplate.getParameterTypes();
            this.parameterTypeCodes=new int[parameterTypes.length];
            for (int i=0;i<parameterTypes.length;i++) {
                parameterTypeCodes[i]=parameterTypes[i].getCode();
            }
            this.columnTypes=queryTemplate.getColumnTypes();
        }
        catch (SQLException sqle) {
            throw new KAON2Exception(strings[2], sqle);
        }
    }
    
    /**
     * @return the input iterator of this result cursor.
     */
    public RuleIterator getInput() {
        return input;
    }
    
    /**
     * @return the database query that is currently executed (if any)
     */
    public String getCurrentQuery() {
        return currentQuery;
    }
    
    /**
     * @return The width of the tuples produced by this result cursor.
     */
    public int getColumnCount() {
        return row.length;
    }
    
    
    
    /**
     * Open the iterator for output. The input iterator is opened and closed
     * again while its tuples are bound to the query.
     */
    public void open()
    throws KAON2Exception {
        close();
        RuleNode.checkCancelled(cancelFlag);
        
        try {
            if (cache == null) throw new KAON2Exception(strings[0]);
            PooledConnection connection = (PooledConnection)cache.get(strings[1]);
            if (connection == null) {
                connection = queryFactory.createConnection();
                cache.put(strings[1], connection);
                cache.fireEvent(ResourceEvent.ADDED);
            }
            
            // Prepare query if input variables are needed
            PreparedStatement sqlStatement;
            input.open();
            try {
                if (input.isExhausted()) {
                    // There are no input tuples, so the result must be empty
                    exhausted = true;
                    return;
                }
                if (parameterTypes.length>0) {
                    statementHandle = connection.prepareQuery(parameterTypeCodes);
                    sqlStatement = statementHandle.getStatement();
                    try {
                        sqlStatement.clearBatch();
                        Object[] lastRow = input.getRow();
                        while (!input.isExhausted()) {
                            boolean shouldSkip = false;
                            for (int i=0;i<parameterTypes.length;i++) {
                                shouldSkip = shouldSkip || bindParameter(lastRow[i],parameterTypes[i],i+1,sqlStatement);
                            }
                            if (shouldSkip) {
                                sqlStatement.clearParameters();
                            } else {
                                sqlStatement.addBatch();
                            }
                            input.next();
                        }
                        sqlStatement.executeBatch();
                    } finally {
                        sqlStatement.clearBatch();
                    }
                }
            } finally {
                input.close();
            }
    
            currentQuery = baseQuery;
            if (statementHandle!=null)
                currentQuery+=statementHandle.getQueryFragment()+querySuffix;
    
            // run statement
            statement = connection.getConnection().createStatement();
            resultSet = statement.executeQuery(currentQuery);
    
            exhausted = false;
            rowIndex = 0;
            fetchRow();
        }
        catch (SQLException sqle) {
            close();
            throw new KAON2Exception(strings[2], sqle);
        }
        catch (KAON2Exception ke) {
            close();
            throw ke;
        }
    }
    
    
    /**
     * Close the iterator. Open must be called again afterwards.
     */
    public void close()
    throws KAON2Exception {
        valueEncoder.reset();
        exhausted = true;
        currentQuery = null;
        rowIndex = 0;
        SQLException sqle = null;
        
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                sqle=e;
            }
            resultSet = null;
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                sqle=e;
            }
            statement = null;
        }
        if (statementHandle!=null) {
            try {
                statementHandle.release();
            } catch (SQLException e) {
                sqle=e;
            }
            statementHandle=null;
        }
        
        if (sqle!=null)
            throw new KAON2Exception(strings[2], sqle);
    }
    
    /**
     * Returns the current output row of the iterator.
     */
    public Object[] getRow()
    throws KAON2Exception {
        return row;
    }
    
    
    /**
     * @return true if the iterator is exhausted.
     */
    public boolean isExhausted()
    throws KAON2Exception {
        return exhausted;
    }
    
    
    /**
     * Proceeds to the next row if possible (or sets a flag to indicate that the iterator is exhausted).
     */
    public void next()
    throws KAON2Exception {
        RuleNode.checkCancelled(cancelFlag);

        if (!exhausted) {
            rowIndex++;
            fetchRow();
        }
    }
    
    
    /**
     * @return the index (starting at 0) of the current row
     */
    public int getRowIndex()
    throws KAON2Exception {
        return rowIndex;
    }    
    
    
    /**
     * Fetches the next row from the database.
     */
    protected void fetchRow()
    throws KAON2Exception {
        try {
            if (!resultSet.next()) {
                exhausted = true;
                return;
            }
        
            for (int i=0; i<columnTypes.length; i++)
                row[i] = readValue(columnTypes[i],i+1,resultSet);
        } catch (SQLException sqle) {
            throw new KAON2Exception(strings[2], sqle);
        }
    }
    
    
    /**
     * Binds the given parameter value to the given JDBC parameter index.
     * A null value is bound as SQL NULL of the type matching the column type.
     * If the value does not fit the column type, nothing is bound and true is
     * returned (indicating that the current tuple should be skipped).
     * Otherwise, false is returned.
     * @param value the value to be bound; can be null
     * @param type type of the paramter which is used to determine the JDBC operation
     * @param index the 1-based JDBC-style index of the parameter
     * @return true if the value does not fit the type, otherwise false
     * @throws SQLException on database errors
     */
    protected boolean bindParameter(Object value,ColumnType type,int index,PreparedStatement sqlStatement)
    throws SQLException {
        if (value==null) {
            // bind NULL with the SQL type of the column
            switch (type.getCode()) {
            case 1: sqlStatement.setNull(index,java.sql.Types.INTEGER); return false; // entity code

            case 9: sqlStatement.setNull(index,java.sql.Types.BOOLEAN); return false;
                
            case 2: sqlStatement.setNull(index,java.sql.Types.VARCHAR); return false;
            
            case 3: sqlStatement.setNull(index,java.sql.Types.INTEGER); return false;
            case 4: sqlStatement.setNull(index,java.sql.Types.SMALLINT); return false;
            case 5: sqlStatement.setNull(index,java.sql.Types.SMALLINT); return false;          
            
            case 6: sqlStatement.setNull(index,java.sql.Types.FLOAT); return false;
            case 7: sqlStatement.setNull(index,java.sql.Types.DOUBLE); return false;
            case 8: sqlStatement.setNull(index,java.sql.Types.TIMESTAMP); return false;

            default:
                throw new IllegalArgumentException(strings[3]+type.getCode()+strings[4]);
            }
        }
        switch (type.getCode()) {
        case 1: // entity, bound by its code
            argBuffer[0]=value;
            sqlStatement.setInt(index, valueEncoder.encode(argBuffer,null));
            return false;
        
        case 9:
            if (value instanceof Boolean)
                sqlStatement.setBoolean(index, ((Boolean)value).booleanValue());
            else
                return true;
            return false;
            
        case 2: 
            if (value instanceof String)
                sqlStatement.setString(index, (String)value);
            else
                return true;
            return false;

        case 3: 
            if (value instanceof Integer)
                sqlStatement.setInt(index, ((Integer)value).intValue());
            else
                return true;
            return false;

        case 4: 
            if (value instanceof Short)
                sqlStatement.setShort(index, ((Short)value).shortValue());
            else
                return true;
            return false;
            
        case 5:
            if (value instanceof Byte)
                sqlStatement.setShort(index, (short)((Byte)value).byteValue());
            else
                return true;
            return false;
            
        case 6: 
            if (value instanceof Float)
                sqlStatement.setFloat (index, ((Float)value).floatValue());
            else
                return true;
            return false;
            
        case 7: 
            if (value instanceof Double)
                sqlStatement.setDouble(index, ((Double)value).doubleValue());
            else
                return true;
            return false;
            
        case 8: 
            if (value instanceof Date) {
                sqlStatement.setTimestamp(index, new java.sql.Timestamp(((Date)value).getTime()));
                return false;
            }
            if (value instanceof java.sql.Date)
                sqlStatement.setDate(index, (java.sql.Date)value);
            else
                return true;
            return false;
        }
        throw new IllegalArgumentException(strings[3]+type.getCode()+strings[4]);
    }

    /**
     * Retrieves the next value from the given results iterator by calling the appropriate
     * methods, depending on the provided type information.
     * @param type the type of the column
     * @param index the 1-based index of the column
     * @param results the result set to read from
     * @return the retrieved value
     * @throws SQLException on database errors
     */
    protected Object readValue(ColumnType type,int index,ResultSet results)
    throws SQLException {
        switch (type.getCode()) {            
            case 1: { // entity code
                int code = results.getInt(index);
                if(results.wasNull()) {
                    return null;
                } else {
                    return valueEncoder.getDecoder().decode(code,0);
                }
            }
            case 3: {
            	int i = results.getInt(index);
            	if (results.wasNull())
            		return null;
            	else
            		return Integer.valueOf(i);
                }
    		case 7: {
    			double d = results.getDouble(index);
    			if (results.wasNull())
    				return null;
    			else
    				return Double.valueOf(d);
                }
    		case 6: {
    			float f = results.getFloat(index);
    			if (results.wasNull())
    				return null;
    			else
    				return Float.valueOf(f);
    			}
    		case 8:
                return results.getDate(index);
    		case 9: {
    			boolean b = results.getBoolean(index);
    			if (results.wasNull())
    				return null;
    			else
    				return Boolean.valueOf(b);
                }
             
    		case 4: {
    			short s = results.getShort(index);
    			if (results.wasNull())
    				return null;
    			else
    				return Short.valueOf(s);
    			}
    		case 5: {
                short s = results.getShort(index);
                if (results.wasNull())
                    return null;
                else
                    return Byte.valueOf((byte)s);
                }
    		case 2: {
    			return results.getString(index);
                }
        }
        throw new IllegalArgumentException(strings[3]+type.getCode()+strings[4]);
    }
    
    public static SqlResultCursor create(EvaluationListener traceConnection, CancelFlag cancelFlag, AttributeMap cache, QueryFactory queryFactory, RuleIterator input, Variable[] inputVariables, Variable[] resultVariables, QueryTemplate queryTemplate) throws KAON2Exception {
    	if (traceConnection == null) {
    	    return new SqlResultCursor(cancelFlag,cache,queryFactory,input,inputVariables,resultVariables,queryTemplate);
    	} else {
    	    return new TracedQueryCursor(traceConnection,cancelFlag,cache,queryFactory,input,inputVariables,resultVariables,queryTemplate);
    	}
    }
    

}
