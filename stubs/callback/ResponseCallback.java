// Stand-in for google-api-client's BatchCallback under the name the app uses.
package callback;

import com.google.api.client.googleapis.batch.BatchCallback;

public interface ResponseCallback<T, E> extends BatchCallback<T, E> {
}
