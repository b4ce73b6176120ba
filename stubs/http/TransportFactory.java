// Stand-in for google-http-client's AndroidHttp: hands out the real NetHttpTransport. When the system property
// cuadraturnos.drive.server holds the url() of a local stand-in Drive server (stubs/standin/DriveServer), the
// Google hosts of each request URL are replaced by it; unset, requests go to the real service.
package http;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;

import java.net.HttpURLConnection;
import java.net.URL;

public class TransportFactory {

    /** The system property that points the Drive client at a stand-in server. */
    public static final String SETTING = "cuadraturnos.drive.server";

    private TransportFactory() {
    }

    /**
     * The one place where the Drive client gets its transport.
     */
    public static HttpTransport newTransport() {
        final String server = System.getProperty(SETTING);
        if (server == null) {
            return new NetHttpTransport();
        }
        return new NetHttpTransport.Builder()
                .setConnectionFactory(url -> (HttpURLConnection) new URL(url.toString().replaceFirst("^https://[^/]+", server)).openConnection())
                .build();
    }
}
