// Stand-in for HttpClient 4's HttpParams, as network/ManagedConnection names it; nothing in the app uses it.
package params;

public interface Parameters {
}
