/*
 * Marks an event as still pending or already sent.
 */
package co.ixleza.sdk;

public enum SendStatus {
    PENDING,
    SENT
}
