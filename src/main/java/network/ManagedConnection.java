package network;

import conn.ConnectionManager;
import http.Connection;
import http.Host;
import params.Parameters;
import protocol.Context;
import routing.Route;

import java.io.IOException;
import java.net.SocketException;

/**
 * A connection adapter that delegates its operations to a pool entry.
 */
@Deprecated
public abstract class ManagedConnection
	extends ConnectionAdapter
	{

	/**
     * The pool entry the operations are delegated to.
     * This is <code>null</code> after the connection has been detached.
     */
    protected volatile PoolEntry delegate;


    /**
     * Creates a new connection that delegates to the given pool entry.
     * 
     * @param connOperator  the connection manager
     * @param connDelegate  the pool entry to delegate to
     */
    protected ManagedConnection(final ConnectionManager connOperator,
                                       final PoolEntry connDelegate){
        super(connOperator, connDelegate.connection);
        this.delegate = connDelegate;
    }
    
    
    /**
     * Opens the underlying connection for the given route.
     */
    @Override
    public void open(final Route route, final Context context, final Parameters params){
    	// Reads the volatile field once into a local so a concurrent detach cannot null it between
    	// the check and the call.
    	final PoolEntry delegate= getDelegate();
    	checkDelegate(delegate);
        delegate.open(route, context, params);
    }
    
    
    /**
     * Internal delegate is nullified (prior to releasing it)
     */
    @Override
    protected synchronized void detach(){
        // Cleared before the superclass detach so that later calls fail in checkDelegate rather
        // than reach a released entry.
        this.delegate = null;
        super.detach();
    }

    
    /**
     * Returns the route tracked by the pool entry, or null if nothing is tracked.
     */ 
    @Override
    public Route getRoute(){
    	final PoolEntry delegate= getDelegate();
        checkDelegate(delegate);
        // A pool entry with no tracker has no route, so null is returned instead of throwing.
        return (delegate.tracker == null) ? null: delegate.tracker.toRoute();
    }


    /**
     * Tunnels the underlying connection through the given host.
     */
    @Override
    public void tunnelProxy(
            final Host host,
            final boolean secure,
    	    final Parameters params
    		)
            throws SocketException{
    	final PoolEntry delegate= getDelegate();
    	checkDelegate(delegate);
        delegate.tunnelProxy(host, secure, params);
    }
    
    
    /**
     * Tunnels the underlying connection to the target.
     */
    @Override
    public void tunnelTarget(final boolean secure, final Parameters params)throws SocketException{
    	final PoolEntry delegate= getDelegate();
        checkDelegate(delegate);
        delegate.tunnelTarget(secure, params);
    }


    /**
     * Layers a protocol over the underlying connection.
     */
    @Override
    public void layerProtocol(final Context context,final Parameters params)throws IOException{
    	final PoolEntry delegate= getDelegate();
        checkDelegate(delegate);
        delegate.layerProtocol(context, params);
    }

    
    /**
     * Stores the state object on the pool entry, not on this adapter, so it stays with the pooled
     * entry.
     */
    @Override
    public void setState(final Object state){
    	final PoolEntry delegate= getDelegate();
    	checkDelegate(delegate);
        delegate.setState(state);
    }


	/**
	 * Shuts down the pool entry and closes the wrapped connection.
	 */
	@Override
	public void close() {
   	 	// Unlike the operations above, close does not throw once detached; it shuts down whatever
   	 	// is still present and skips null parts.
   	 	final PoolEntry delegate= getDelegate();
		if (delegate != null) {
			delegate.shutdownEntry();
		}
		final Connection conn = getWrappedConnection();
		if (conn != null) {
			conn.close();
		}
	}


    /**
     * Shuts down the pool entry and the wrapped connection.
     */
    @Override
    public void shutdown() throws IOException {
    	// Like close, but calls shutdown on the connection; both tolerate a null delegate or
    	// wrapped connection.
    	final PoolEntry delegate= getDelegate();
        if (delegate != null) {
        	delegate.shutdownEntry();
        }
        final Connection conn = getWrappedConnection();
        if (conn != null) {
          conn.shutdown();
        }
    }
    
    
   /**
    * Throws if this connection has been released or has no pool entry.
    */
    protected void checkDelegate(final PoolEntry delegate) {
        // Fails on either condition, so operations after release or detach throw
        // ConnectionStateException, an IllegalStateException.
        if (isReleased() || delegate == null) {
            throw new ConnectionStateException();
        }
    }
    
    /**
     * Gets the pool entry this connection delegates to.
     */
    @Deprecated
    protected PoolEntry getDelegate(){
        return this.delegate;
    }    
	
}
