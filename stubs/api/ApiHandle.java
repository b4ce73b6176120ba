// Stand-in for play-services-base's GoogleApi, as app/signin names it; nothing in the app uses it.
package api;

public class ApiHandle<O> {
}
