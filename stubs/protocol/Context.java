// Stand-in for HttpClient 4's HttpContext, as network/ManagedConnection names it; nothing in the app uses it.
package protocol;

public interface Context {
}
