package com.dortevex;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

import org.junit.BeforeClass;

import sites.SiteServer;

/**
 * Starts the stand-in sites on src/test/resources/sites and points the JVM's HTTP proxy at them.
 */
public abstract class SiteCase {
    protected static HttpServer sites;

    @BeforeClass
    public static void startSites() throws IOException {
        // There is one server per JVM, shared by every subclass; port 0 takes any free port.
        if (sites == null) {
            sites = SiteServer.start(new File("src/test/resources/sites"), 0);
        }
        // This is set for each class, since other tests may point the proxy at a server of their
        // own.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sites.getAddress().getPort()));
    }
}
