package com.privitor.doutu.testing;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

/**
 * Starts the backend stand-in on a free port and points the JVM proxy settings at it, so the app's
 * requests to its host names reach it; clears them and stops it after the test. FileProvider keeps
 * each authority's roots in a static map while every test has new folders: they are forgotten first.
 */
public class BackendRule extends ExternalResource {

    private BackendServer server;

    public BackendServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }
}
