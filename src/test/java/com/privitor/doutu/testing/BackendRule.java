package com.privitor.doutu.testing;

import org.junit.rules.ExternalResource;

import backend.BackendServer;

/**
 * Starts the backend stand-in on a free port and points the JVM proxy settings at it, so the app's
 * requests to its host names reach it; clears them and stops it after the test.
 */
public class BackendRule extends ExternalResource {

    private BackendServer server;

    public BackendServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }
}
