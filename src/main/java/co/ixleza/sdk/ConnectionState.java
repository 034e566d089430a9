/*
 * Lists the connection lifecycle, including a separate failed-initialization state.
 */
package co.ixleza.sdk;

public enum ConnectionState {
    CLOSED,
    INITIALIZING,
    INITIALIZED,
    FAILED_INITIALIZATION
}
