// Stand-in for google-http-client's GsonFactory under the name the app uses.
package json;

import com.google.api.client.json.gson.GsonFactory;

public class DefaultJsonFactory extends GsonFactory {
}
