/*
 * Two update modes, replace and remove, named in lowercase.
 */
package co.ixleza.sdk;

public enum UpdateMode {
    replace, remove
}
