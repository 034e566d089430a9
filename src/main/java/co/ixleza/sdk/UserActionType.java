/*
 * Maps each user action to the exact string value it is reported with, case included.
 */
package co.ixleza.sdk;

public enum UserActionType {
    SIGN_UP("signUp"),
    LOGGED_IN("LoggedIn"),
    SMS_CLICK("sms_clickthrough"),
    EMAIL_CLICK("ibx_clickthrough");

    private final String value;

    UserActionType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
