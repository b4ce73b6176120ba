// Stand-in for HttpClient 4's AbstractPoolEntry, which network/ManagedConnection delegates to; nothing in the app uses it.
package network;

import http.Connection;
import http.Host;
import params.Parameters;
import protocol.Context;
import routing.Route;
import routing.RouteTracker;

import java.io.IOException;
import java.net.SocketException;

/**
 * The connection steps are abstract here; HttpClient's class implements them itself through its
 * connection operator and route tracker.
 */
public abstract class PoolEntry {

    protected final Connection connection;
    protected volatile RouteTracker tracker;

    protected PoolEntry(Connection connection) {
        this.connection = connection;
    }

    public abstract void open(Route route, Context context, Parameters params);

    public abstract void tunnelProxy(Host host, boolean secure, Parameters params) throws SocketException;

    public abstract void tunnelTarget(boolean secure, Parameters params) throws SocketException;

    public abstract void layerProtocol(Context context, Parameters params) throws IOException;

    public abstract void setState(Object state);

    public abstract void shutdownEntry();
}
