/*
 * Singleton that reports a throwable as retryable only when it is, or extends,
 * SocketTimeoutException, UnknownHostException or ConnectException; null yields false.
 */
package co.ixleza.sdk;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class NetworkErrorChecker {
    public static final NetworkErrorChecker INSTANCE = new NetworkErrorChecker();

    private NetworkErrorChecker() {}

    public final boolean isRetryableError(Throwable e) {
        return e instanceof SocketTimeoutException
                || e instanceof UnknownHostException
                || e instanceof ConnectException;
    }
}
