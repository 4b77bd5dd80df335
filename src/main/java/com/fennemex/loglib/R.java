package com.fennemex.loglib;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int dgcs_fileprovider_paths = 0x7f0f0001;
        public static final int network_security_config = 0x7f0f0002;
    }
}
