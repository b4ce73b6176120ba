// Stand-in for HttpClient 4's AbstractClientConnAdapter, the base of network/ManagedConnection; nothing in the app uses it.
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
 * Holds only the wrapped connection, its manager and the released flag; HttpClient's class also
 * forwards the connection's I/O calls to the wrapped connection.
 */
public abstract class ConnectionAdapter {

    private volatile ConnectionManager connManager;
    private volatile Connection wrappedConnection;
    private volatile boolean released;

    protected ConnectionAdapter(ConnectionManager connManager, Connection wrappedConnection) {
        this.connManager = connManager;
        this.wrappedConnection = wrappedConnection;
    }

    /**
     * Lets go of the wrapped connection; the adapter counts as released from then on.
     */
    protected synchronized void detach() {
        wrappedConnection = null;
        connManager = null;
        released = true;
    }

    protected Connection getWrappedConnection() {
        return wrappedConnection;
    }

    protected boolean isReleased() {
        return released;
    }

    public abstract void open(Route route, Context context, Parameters params);

    public abstract Route getRoute();

    public abstract void tunnelProxy(Host host, boolean secure, Parameters params) throws SocketException;

    public abstract void tunnelTarget(boolean secure, Parameters params) throws SocketException;

    public abstract void layerProtocol(Context context, Parameters params) throws IOException;

    public abstract void setState(Object state);

    public abstract void close();

    public abstract void shutdown() throws IOException;
}
