// Stand-in for HttpClient 4's ClientConnectionManager, as network/ManagedConnection names it; nothing in the app uses it.
package conn;

public interface ConnectionManager {
}
