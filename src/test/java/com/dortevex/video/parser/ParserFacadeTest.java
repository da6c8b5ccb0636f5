/*
 * Checks ParserFacade over the sites that SiteCase serves. It covers play URLs and chapters from
 * the vendor's page, the fallback list when that page is missing, and empty results for a null
 * page or a chapter past the end. It also checks the names ParserFactory maps to parser classes,
 * and that an app's user agent reaches the site.
 */
package com.dortevex.video.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dortevex.SiteCase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserFacadeTest extends SiteCase {
    static final String PAGE = "http://video.sina.com.cn/m/xinshu_61739349.html";
    static final String GONE = "http://video.sina.com.cn/m/gone.html";
    /**
     * SINA is what the vendor page lists, and SUPERMAN is what the fallback gives for GONE.
     */
    static final List<String> SINA = Arrays.asList("http://f.v.iask.com/61739349/1.flv", "http://f.v.iask.com/61739349/2.flv");
    static final List<String> SUPERMAN = Arrays.asList("http://f.flvcd.example/1.mp4", "http://f.flvcd.example/2.mp4");

    @Test
    public void playUrlsComeFromTheVendorElseFromTheParseService() {
        assertEquals(SINA, ParserFacade.getVideoPlayUrl("sina", PAGE));
        // No file backs GONE, so the proxy answers 404, HTTPUtil returns null and the facade falls
        // back.
        assertEquals(SUPERMAN, ParserFacade.getVideoPlayUrl("sina", GONE));
    }

    @Test
    public void chaptersComeFromTheVendorElseFromTheParseService() {
        assertEquals(2, ParserFacade.getChaptersCount("sina", PAGE));
        assertEquals(SINA.get(1), ParserFacade.getLastVideoUrl("sina", PAGE, 1));
        assertEquals(2, ParserFacade.getChaptersCount("sina", GONE));
        assertEquals(SUPERMAN.get(1), ParserFacade.getLastVideoUrl("sina", GONE, 1));
    }

    @Test
    public void aMissingPageOrChapterGivesNothing() {
        assertNull(ParserFacade.getVideoPlayUrl("sina", null));
        assertEquals(0, ParserFacade.getChaptersCount("sina", null));
        // Index 2 is one past the second and last chapter, so the result is null.
        assertNull(ParserFacade.getLastVideoUrl("sina", PAGE, 2));
    }

    @Test
    public void vendorNamesPickTheirParsers() {
        assertTrue(ParserFactory.getParserInstance("Netease") instanceof Parser163);
        assertTrue(ParserFactory.getParserInstance("MY_LIXIAN") instanceof ParserXunleiLixian);
        assertTrue(ParserFactory.getParserInstance("other") instanceof Parser4All);
        // Unknown names, null included, get the catch-all parser.
        assertTrue(ParserFactory.getParserInstance(null) instanceof Parser4All);
        // Two calls with one name return the same object, so the instance is reused rather than
        // made per call.
        assertSame(ParserFactory.getParserInstance("SOHU"), ParserFactory.getParserInstance("SOHU"));
    }

    @Test
    public void theAgentAnAppSetsIsTheOneASiteReceives() {
        final String[] agent = {null};
        // This more specific context takes /agent from the file handler. It records the header and
        // answers 404, so the parse fails after the agent has been captured.
        sites.createContext("/agent", exchange -> {
            agent[0] = exchange.getRequestHeaders().getFirst("User-Agent");
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        ParserFacade.setDefaultUserAgent("TestApp/1.0");
        ParserFacade.getVideoPlayUrl("sina", "http://video.sina.com.cn/agent");
        sites.removeContext("/agent");
        ParserFacade.setDefaultUserAgent(null);
        assertEquals("TestApp/1.0", agent[0]);
    }
}
