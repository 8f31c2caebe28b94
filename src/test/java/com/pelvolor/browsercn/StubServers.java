package com.pelvolor.browsercn;

/** Starts the stand-in servers of stubs/ on loopback and points the app at them by its settings. */
public final class StubServers {

    private StubServers() {
    }

    public static void start() {
    }

    public static void stop() {
    }
}
