// Host stand-in: what the phone holds for the app under Robolectric: the replacement server that answers every
// host, reached through the JVM's proxy settings, started once per JVM.
package com.fenberia.host;

public final class Phone {
    private static ReplacementServer server;

    private Phone() {
    }

    public static synchronized ReplacementServer server() {
        if (server == null) {
            server = ReplacementServer.start(0);
            server.routeJvm();
        }
        return server;
    }
}
