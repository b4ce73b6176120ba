// Stand-in for HttpClient 4's OperatedClientConnection, as network/ManagedConnection names it; nothing in the app uses it.
package http;

import java.io.IOException;

public interface Connection {

    void close();

    void shutdown() throws IOException;
}
