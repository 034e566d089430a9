/*
 * Declares three permission flags and a title for SDK behaviour.
 */
package co.ixleza.sdk;

public interface SdkConfig {
    boolean allowsRunningPostman();
    boolean allowsToSaveEventsToDatabase();
    boolean allowsToSaveEventsToPreverifiedList();
    String title();
}
