package io.transcend.webview;

public final class R {
    private R() {}

    public static final class attr {
        public static int destroyOnClose = 2130969036;
        public static int transcendConsentUrl = 2130970149;

        private attr() {
        }
    }

    public static final class styleable {
        public static int TranscendWebView_destroyOnClose;
        public static int TranscendWebView_transcendConsentUrl = 1;
        public static int[] TranscendWebView = {2130969036, 2130970149};

        private styleable() {
        }
    }
}
