// Stand-in for HttpClient 4's RouteTracker, as network/PoolEntry holds it; nothing in the app uses it.
package routing;

public interface RouteTracker {

    Route toRoute();
}
