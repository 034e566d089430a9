/*
 * Distinguishes integer from string values in two constants.
 */
package co.ixleza.sdk;

public enum ValueType {
    INT,
    STRING
}
