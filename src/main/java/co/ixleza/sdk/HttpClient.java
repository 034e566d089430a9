package co.ixleza.sdk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

/**
 * Posts request bodies to a URL and wraps the reply in a BaseResponse.
 */
public interface HttpClient {
    /**
     * Blocks the calling thread until the reply arrives.
     */
    BaseResponse sendAndWait(URL url, String body) throws InterruptedException, ExecutionException;

    String formatResponse(int code, String body);

    String readResponse(HttpURLConnection connection) throws IOException;

    BaseResponse send(URL url, String body);
}
