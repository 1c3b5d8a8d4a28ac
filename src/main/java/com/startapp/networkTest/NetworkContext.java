package com.startapp.networkTest;

import com.startapp.networkTest.time.NetworkTimeSync;

/**
 * The network test's settings and its one NetworkTimeSync.
 */
public class NetworkContext {
    private static final Config config = new Config();
    private static NetworkTimeSync timeSync;

    public static Config getConfig() {
        return config;
    }

    // Made on first use, so its first NTP sync starts then.
    public static synchronized NetworkTimeSync getTimeSync() {
        if (timeSync == null) {
            timeSync = new NetworkTimeSync();
        }
        return timeSync;
    }

    public static class Config {
        private final boolean ntpEnabled = true;

        public boolean isNtpEnabled() {
            return ntpEnabled;
        }
    }
}
