/*
 * Runs one parse the way an app would, under Robolectric. It serves the sites folder through
 * SiteServer as the JVM's HTTP proxy, builds a WaitDialog whose job makes three ParserFacade calls
 * into instance fields, and pumps the main looper until the handler has printed them.
 */
package com.dortevex.example;

import android.app.Activity;

import com.dortevex.util.Const;
import com.dortevex.util.MessageHandler;
import com.dortevex.util.WaitDialog;
import com.dortevex.video.parser.ParserFacade;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sites.SiteServer;

/**
 * The README's example, as an app does it: a WaitDialog whose job asks ParserFacade about one page
 * and whose MessageHandler prints the results. The sites are the stand-in on the folder "sites".
 * mvn -q test -Dtest=ParseExample [-Dvendor=... -Dpage=... -Dindex=... -Dsites=...]
 */
@RunWith(RobolectricTestRunner.class)
public class ParseExample {
    /**
     * These are fields rather than locals because the anonymous job and handler both write and
     * read them, and captured locals must be final.
     */
    List<String> urls;
    int count;
    String url;
    boolean done;

    @Test
    public void parse() throws Exception {
        // Port 0 lets the system pick a free port, which the next lines read back for the proxy
        // setting.
        HttpServer server = SiteServer.start(new File(System.getProperty("sites", "example/sites")), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        final String vendor = System.getProperty("vendor", "sina");
        final String page = System.getProperty("page", "http://video.sina.com.cn/m/xinshu_61739349.html");
        final int index = Integer.parseInt(System.getProperty("index", "0"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WaitDialog(activity, new MessageHandler() {
            public void handle(String message) {
                if (Const.EVENT_PARSE.equals(message)) {
                    System.out.println("play URLs: " + urls);
                    System.out.println("chapters: " + count);
                    System.out.println("chapter " + index + ": " + url);
                }
                // This is set on any message, not only the parse event, so a failed parse also
                // ends the wait loop.
                done = true;
            }
        }, "Please wait", "Parsing " + page, Const.EVENT_PARSE, "Parsing failed") {
            protected void job() {
                urls = ParserFacade.getVideoPlayUrl(vendor, page);
                count = ParserFacade.getChaptersCount(vendor, page);
                url = ParserFacade.getLastVideoUrl(vendor, page, index);
            }
        };
        // The handler's message arrives through the main looper, so each round idles it. There is
        // no timeout, so a handler that never runs keeps the test waiting.
        while (!done) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        server.stop(0);
    }
}
