/*
 * Distinguishes staging from production in two constants without extra data.
 */
package co.ixleza.sdk;

public enum Environment {
    STAGING,
    PROD
}
