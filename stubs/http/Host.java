// Stand-in for HttpClient 4's HttpHost, as network/ManagedConnection names it; nothing in the app uses it.
package http;

public interface Host {
}
