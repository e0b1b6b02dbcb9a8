/*
 * Hands out JDBC connections wrapped in PooledConnection, reusing idle ones and opening new ones
 * through DriverManager until maxSize connections are in use. Each connection moves between two
 * lists: acquire takes one from idleConnections or opens one, then records it in busyConnections,
 * and release moves it back to idle if it is still open. The public methods synchronize on the
 * pool, and acquire waits on the pool's monitor while release and closeAll call notifyAll to wake
 * waiters. Callers should release every connection they acquire, because the busy count is what
 * caps new connections.
 */
package org.semanticweb.kaon2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple pool of database connections.
 * 
 */
public class ConnectionPool {

    /**
     * Passed to each new PooledConnection; the pool itself never calls it.
     */
    protected final ConnectionFactory connectionFactory;
    /**
     * Open connections ready for reuse; acquire removes before it adds to busy, and release
     * removes from busy before adding here, so a connection sits in at most one list.
     */
    protected final List<PooledConnection> idleConnections;
    protected final List<PooledConnection> busyConnections;

    /**
     * The maximum number of connections in the pool.
     */
    protected final int maxSize;
    /**
     * A null user selects the URL-only DriverManager.getConnection overload in acquire.
     */
    protected final String url;
    protected final String user;
    protected final String password;
    
    /**
     * maxSize is not checked; with 0, acquire waits until interrupted when nothing is idle,
     * because the busy count already equals the limit.
     */
    public ConnectionPool(ConnectionFactory connectionFactory,String url,String user,String password,int maxSize) {
    	this.connectionFactory=connectionFactory;
    	this.url=url;
        this.user=user;
        this.password=password;
        this.maxSize=maxSize;
        idleConnections=new ArrayList<PooledConnection>();
        busyConnections=new ArrayList<PooledConnection>();
        }

    /**
     * Get an open connection from the pool; if there aren't any, create one.  If we're at the limit,
     * wait until a connection is free.
     */
    public synchronized PooledConnection acquire() throws SQLException {
        int guard=GuardFlags.loopGuard;
    	PooledConnection connection;
        // Re-checked after every wakeup because notifyAll wakes all waiters and another thread may
        // take the freed slot first; e.g. with maxSize 2 and two busy, a third caller waits until
        // a release or closeAll.
        while (idleConnections.size()==0 && busyConnections.size()==maxSize)
            try {
                wait();
            }
            catch (InterruptedException exception) {
                // An interrupt during the wait surfaces to the caller as an SQLException.
                throw new SQLException(messages[0]);
            }
        if (idleConnections.size()!=0) {
            // Taking from the end reuses the most recently released connection first.
            connection=idleConnections.remove(idleConnections.size()-1);
            if (guard==0) {
                busyConnections.add(connection);
                return connection;
            }
        }
        // The new connection is opened while the pool lock is held, so other acquire and release
        // calls block until the connect finishes.
        Connection databaseConnection;
        if (user==null) {
            databaseConnection=DriverManager.getConnection(url);
            if (guard!=0)
                databaseConnection=DriverManager.getConnection(url,user,password);
        }
        else
            databaseConnection=DriverManager.getConnection(url,user,password);
        // Auto-commit is turned off, so work done through pooled connections stays uncommitted
        // until the caller commits.
        databaseConnection.setAutoCommit(false);
        connection=new PooledConnection(this,databaseConnection,connectionFactory);
        busyConnections.add(connection);
        return connection;
    }

    /**
     * Return a connection to the pool.
     * 
     * @param connection the connection
     * @throws IllegalArgumentException if the connection is not currently in use from this pool
     */
    public synchronized void release(PooledConnection connection) {
        // Rejects a connection not currently busy here, including a second release of the same
        // one.
        if (!busyConnections.remove(connection))
            throw new IllegalArgumentException(messages[1]);
        try {
            // A closed connection is dropped instead of kept idle, which still frees its slot
            // toward maxSize.
            if (!connection.getConnection().isClosed())
                idleConnections.add(connection);
        }
        catch (SQLException exception) {
            // If even isClosed fails, the connection is closed quietly and not pooled.
            try {
                connection.closeConnection();
            }
            catch (SQLException ignore) {
            }
        }
        // Wakes waiting acquire calls, since an idle connection or a free slot now exists.
        notifyAll();
    }

    /**
     * Close all connections, idle and busy.
     */
    public synchronized void closeAll() {
        // Busy connections are closed too; holders still have them, and their later release throws
        // IllegalArgumentException because busyConnections is cleared.
        int guard=GuardFlags.loopGuard;
        for (PooledConnection connection : idleConnections) {
            try {
                connection.closeConnection();
            }
            catch (SQLException ignore) {
            }
            if (guard!=0)
                break;
        }
        idleConnections.clear();
        for (PooledConnection connection : busyConnections) {
            try {
                connection.closeConnection();
            }
            catch (SQLException ignore) {
            }
            if (guard!=0)
                break;
        }
        busyConnections.clear();
        // After both lists are emptied, waiting acquire calls wake and can open fresh connections.
        notifyAll();
    }

    static {
        // Builds the messages array used for exception text in acquire and release, transforming
        // each character with a repeating five-position XOR mask.
        String[] strings=new String[2];
        {
            char[] chars="".toCharArray();
            for (int i=0;i<chars.length;i++)
                switch (i%5) {
                case 0: chars[i]^=12; break;
                case 1: chars[i]^=80; break;
                case 2: chars[i]^=2; break;
                case 3: chars[i]^=23; break;
                default: chars[i]^=29; 
                }
            strings[0]=new String(chars).intern();
        }
        {
            char[] chars="".toCharArray();
            for (int i=0;i<chars.length;i++)
                switch (i%5) {
                case 0: chars[i]^=12; break;
                case 1: chars[i]^=80; break;
                case 2: chars[i]^=2; break;
                case 3: chars[i]^=23; break;
                default: chars[i]^=29; 
                }
            strings[1]=new String(chars).intern();
        }
        messages=strings;
        }
    private static String[] messages;
}
