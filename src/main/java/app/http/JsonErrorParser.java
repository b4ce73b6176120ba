/*
 * Abstract batch callback whose error type is fixed to GoogleJsonErrorContainer while the success
 * type T stays open.
 */
package app.http;

import com.google.api.client.googleapis.batch.BatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonErrorContainer;

public abstract class JsonErrorParser<T> implements BatchCallback<T, GoogleJsonErrorContainer> {
}
