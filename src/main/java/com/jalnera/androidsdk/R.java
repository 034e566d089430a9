package com.jalnera.androidsdk;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher_foreground = 2131231003;
        public static int ic_stat_tag_faces = 2131231015;

        private drawable() {}
    }
}
