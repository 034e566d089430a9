/*
 * ConfigBuilder extends the core builder with domainUrls. build hands the builder to the protected
 * constructor, which passes it to the core config and then copies domainUrls.
 */
package io.transcend.webview.models;

import java.util.List;

/**
 * The API instance's config: the core config and the domains whose WebViews get the consent.
 */
public class TranscendConfig extends TranscendCoreConfig {
    public List<String> domainUrls;

    protected TranscendConfig(ConfigBuilder builder) {
        super(builder);
        // Stays null if domainUrls was never called on the builder.
        this.domainUrls = builder.domainUrls;
    }

    public static class ConfigBuilder extends CoreConfigBuilder {
        private List<String> domainUrls;

        public ConfigBuilder(String airgapUrl) {
            super(airgapUrl);
        }

        /**
         * Keeps the caller's list by reference and returns this so calls can chain.
         */
        public ConfigBuilder domainUrls(List<String> domainUrls) {
            this.domainUrls = domainUrls;
            return this;
        }

        @Override
        public TranscendConfig build() {
            return new TranscendConfig(this);
        }
    }
}
