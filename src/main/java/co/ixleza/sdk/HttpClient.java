package co.ixleza.sdk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts request bodies to a URL and wraps the reply in a BaseResponse.
 */
public interface HttpClient {
    /**
     * GETs the URL with the SDK's headers, blocking the calling thread until the reply arrives.
     */
    BaseResponse executeGet(URL url, String sdkVersion);

    /**
     * POSTs the JSON body, blocking the calling thread until the reply arrives.
     */
    BaseResponse execute(URL url, String jsonString);

    String readStream(HttpURLConnection connection) throws IOException;

    String fetchString(int code, String message);
}
