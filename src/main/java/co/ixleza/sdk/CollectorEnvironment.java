/*
 * Pairs each collector environment with a name and a base URL, both fixed per constant and read
 * through final getters.
 */
package co.ixleza.sdk;

public enum CollectorEnvironment {
    STAGING("staging", "https://collector-staging.example/"),
    PRODUCTION("production", "https://collector.example/");

    private final String name;

    private final String url;

    CollectorEnvironment(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUrl() {
        return this.url;
    }
}
