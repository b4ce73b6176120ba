// Stand-in for HttpClient 4's HttpRoute, as network/ManagedConnection names it; nothing in the app uses it.
package routing;

public interface Route {
}
