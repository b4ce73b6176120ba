package app.http;

import com.google.api.client.googleapis.json.GoogleJsonErrorContainer;

import callback.ResponseCallback;

/**
 * Fixes the error type of a response callback to a JSON error container.
 */
public abstract class JsonErrorParser<T> implements ResponseCallback<T, GoogleJsonErrorContainer> {
}
