// Stand-in for google-http-client's AndroidHttp: hands out the real NetHttpTransport.
package http;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;

public class TransportFactory {

    private TransportFactory() {
    }

    /**
     * The one place where the Drive client gets its transport; a local server is to be wired in
     * here.
     */
    public static HttpTransport newTransport() {
        return new NetHttpTransport();
    }
}
