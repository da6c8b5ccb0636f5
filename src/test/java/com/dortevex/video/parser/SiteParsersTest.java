/*
 * Runs each vendor's parser, mostly through ParserFacade and in two tests by its class, against
 * pages that SiteServer serves from src/test/resources/sites through the proxy SiteCase sets. Most
 * tests compare the whole list of play URLs. Several also check the fallback list when the page or
 * a step of the parser's chain has no file, and others check chapter counts and single chapter
 * URLs. The last test clears a saved session id and the shared cookies before it runs, because
 * earlier logins leave them set.
 */
package com.dortevex.video.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevex.SiteCase;
import com.dortevex.util.HTTPUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One test a site parser, on the stand-in sites (src/test/resources/sites); SINA's is in
 * ParserFacadeTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteParsersTest extends SiteCase {

    /**
     * This is given as the page in the login tests, so that parser takes a magnet link rather than
     * a web page URL.
     */
    static final String MAGNET = "magnet:?xt=urn:btih:c55d350e9e43f46bfbab60df7ee1434ab0818681";
    static final String YOUKU_PAGE = "http://v.youku.com/v_show/id_XNDA1OTUzNDYw.html";
    static final String YOUKU_M3U8 = "http://v.youku.com/player/getRealM3U8/vid/XNDA1OTUzNDYw/type/hd2/video.m3u8";
    /**
     * This is a regex, not a URL: the dots and ? are escaped and \d+ accepts any digits at that
     * spot. For that reason the tests use matches on it rather than equals.
     */
    static final String YOUKU_SEGMENT_1 = "http://f\\.youku\\.com/player/getFlvPath/sid/\\d+_01/st/mp4/fileid/DE2yHliT01gX\\?K=K1&hd=1&seconds=150";
    /**
     * It is an array so it can go straight into the varargs of assertUrls.
     */
    static final String[] SUPERMAN = ParserFacadeTest.SUPERMAN.toArray(new String[0]);

    /**
     * Compares the whole list in order. Passing no urls asserts an empty list, which a null result
     * would fail.
     */
    private static void assertUrls(String vendor, String page, String... urls) {
        assertEquals(Arrays.asList(urls), ParserFacade.getVideoPlayUrl(vendor, page));
    }

    @Test
    public void tv189PrefersThe720PStream() {
        assertUrls("TV189", "http://qnk.tv189.com/v/movie/200594.htm", "http://v.tv189.example/720.mp4");
    }

    @Test
    public void sohuGivesTheM3u8OfThePageVid() {
        assertUrls("SOHU", "http://tv.sohu.com/20121111/n357289695.shtml", "http://hot.vrs.sohu.com/ipad1013583.m3u8");
    }

    @Test
    public void liveSohuJoinsTheClipHeaderAndKeyElseFallsBack() {
        assertUrls("LIVE_SOHU", "http://live.tv.sohu.com/cctvzxs?tvid=329", "http://live.sohu.example/329?key=K329");
        // A tvid whose chain the sites cannot complete ends in the fallback list, not in null or
        // an empty list.
        assertUrls("LIVE_SOHU", "http://live.tv.sohu.com/cctvzxs?tvid=330", SUPERMAN);
    }

    @Test
    public void ifengReadsTheVideoInfoOfTheUrlId() {
        assertUrls("IFENG", "http://v.ifeng.com/news/world/201211/a1b2c3d4.shtml", "http://ips.ifeng.example/a1b2c3d4.mp4");
    }

    @Test
    public void netEaseReadsTheFlvOfThePageXml() {
        assertUrls("163", "http://v.163.com/movie/2006/2/V/E/M7SP3QUET_M7SP3T0VE.html", "http://flv.ws.126.example/M7SP3QUET.flv");
    }

    @Test
    public void tudouGivesEachPageOnlyItsOwnUrls() {
        String page = "http://www.tudou.com/albumplay/NZETU1fRvho.html";
        assertUrls("TUDOU", "http://www.tudou.com/programs/view/youku.html", YOUKU_M3U8);
        // Asked right after the other page on the same vendor, this list must hold only its own
        // m3u8, so nothing from the earlier call may carry over.
        assertUrls("TUDOU", page, "http://m3u8.tdimg.com/123/456/789/3.m3u8");
        // The chapter URL comes from other data than the play list: index 0 gives an f4v file, not
        // the m3u8.
        assertEquals("http://f.tudou.example/2.f4v", ParserFacade.getLastVideoUrl("TUDOU", page, 0));
    }

    @Test
    public void tudouResolvesAYoukuVcodeInSingleOrDoubleQuotes() {
        String url = ParserFacade.getLastVideoUrl("TUDOU", "http://www.tudou.com/programs/view/youku.html", 1);
        // url is the assertion message, so a failed match prints the URL it got.
        assertTrue(url, url.matches(YOUKU_SEGMENT_1));
        assertUrls("TUDOU", "http://www.tudou.com/programs/view/nopic.html", YOUKU_M3U8);
    }

    @Test
    public void ku6ListsTheDecodedAddresses() {
        assertUrls("KU6", "http://v.ku6.com/show/abc.html", "http://v.ku6.example/1.flv", "http://v.ku6.example/2.flv");
    }

    @Test
    public void letvTakesTheFirst1000Stream() {
        assertUrls("LETV", "http://www.letv.com/ptv/vplay/1868248.html", "http://g3.letv.example/1000.mp4");
    }

    @Test
    public void letvFallsBackToThe350StreamWithout1000() {
        // This page's data lacks the 1000 stream, so the 350 one is taken instead.
        assertUrls("LETV", "http://www.letv.com/ptv/vplay/350350.html", "http://g3.letv.example/350.mp4");
    }

    @Test
    public void youkuGivesTheM3u8AndSegmentUrlsMixedBySeed() {
        assertUrls("YOUKU", YOUKU_PAGE, YOUKU_M3U8);
        // The play list holds one m3u8 while the page counts two chapters, so the two results come
        // from different sources.
        assertEquals(2, ParserFacade.getChaptersCount("YOUKU", YOUKU_PAGE));
        String url = ParserFacade.getLastVideoUrl("YOUKU", YOUKU_PAGE, 1);
        assertTrue(url, url.matches(YOUKU_SEGMENT_1));
    }

    @Test
    public void youkuReadsEachPlaylistAfreshElseFallsBack() {
        // A page with only flv data counts one chapter. The next call, back on the full page, must
        // still give the segment URL, so no playlist is reused from the call before.
        assertEquals(1, ParserFacade.getChaptersCount("YOUKU", "http://v.youku.com/v_show/id_XFLVONLY.html"));
        String url = ParserFacade.getLastVideoUrl("YOUKU", YOUKU_PAGE, 1);
        assertTrue(url, url.matches(YOUKU_SEGMENT_1));
        // A page with nothing served falls back, and the chapter is taken from the fallback list
        // at the same index.
        assertEquals(SUPERMAN[1], ParserFacade.getLastVideoUrl("YOUKU", "http://v.youku.com/v_show/id_gone.html", 1));
    }

    @Test
    public void qqResolvesTheVidOfTheUrl() {
        // An extra parameter after vid must not change the result.
        for (String query : new String[] {"?vid=u0012v5rkic", "?vid=u0012v5rkic&ptag=v_qq_com"}) {
            assertUrls("QQ", "http://v.qq.com/cover/5/58j8zsqbchclt89.html" + query,
                    "http://vhot.qqvideo.example/u0012v5rkic.mp4?sdtfrom=v1&type=mp4");
        }
    }

    @Test
    public void qq2ListsEachPartOfTheBestFormatOfEachVidWithItsKey() {
        // This parser is built directly and not by vendor name. Its list holds the first vid's
        // part, then both parts of the second vid, each with the key appended.
        assertEquals(Arrays.asList("http://vhot.qqvideo.example/a1.p202.1.mp4?vkey=VKEY",
                "http://vhot.qqvideo.example/abc.p202.1.mp4?vkey=VKEY", "http://vhot.qqvideo.example/abc.p202.2.mp4?vkey=VKEY"),
                new ParserQQ2().getVideoPlayUrl("http://v.qq.com/cover/y/yyr4mv6c86ybca5.html"));
    }

    @Test
    public void m1905TakesTheLastPlaylistUrlElseFallsBack() {
        // The page gives a playlist, and only its last URL is returned.
        assertUrls("M1905", "http://www.m1905.com/vod/play/525858.shtml", "http://m1905.example/b.flv?start=0");
        assertUrls("M1905", "http://www.m1905.com/vod/play/999999.shtml", SUPERMAN);
    }

    @Test
    public void qiyiGivesTheMetaM3u8() {
        assertUrls("QIYI", "http://www.iqiyi.com/dianshiju/20121029/0f90492e439da79c.html", "http://meta.video.qiyi.com/T1/V1.m3u8");
    }

    @Test
    public void qiyiListsTheFilesWhenItFindsNoTvidOrM3u8Meta() {
        // Each of the three pages lacks a different piece, and all of them end in the same file
        // list.
        for (String page : new String[] {"nometa", "notvid", "nom3u8"}) {
            assertUrls("QIYI", "http://www.iqiyi.com/dianshiju/20121029/" + page + ".html",
                    "http://qiyi.soooner.com/videos2/v0/a.f4v", "http://other.qiyi.example/b.f4v");
        }
    }

    @Test
    public void funshionReadsTheMp4OfTheFirstHashId() {
        assertUrls("FUNSHION", "http://www.funshion.com/subject/play/100149/1", "http://fs.funshion.example/H1.mp4");
    }

    @Test
    public void funshionFallsBackWithoutAHashIdAndGivesNothingForAnUnknownOne() {
        assertUrls("FUNSHION", "http://www.funshion.com/subject/play/1/1", SUPERMAN);
        // A hash id the sites know nothing about gives an empty list, not the fallback.
        assertUrls("FUNSHION", "http://www.funshion.com/subject/play/3/1");
    }

    @Test
    public void parseFunshionTriesTheSecondHashIdOnErrorinfo() {
        // The first hash id of this page gets an error reply, so the mp4 comes from the second
        // one.
        assertEquals(Arrays.asList("http://fs.funshion.example/H4.mp4"),
                new ParseFunshion().getVideoPlayUrl("http://www.funshion.com/subject/play/99333/1/737280/1"));
    }

    @Test
    public void umiwiReadsTheVideoUrl() {
        assertUrls("UMIWI", "http://chuangye.umiwi.com/2010/0819/9557.shtml", "http://v.umiwi.example/9557.flv");
    }

    @Test
    public void eolTakesTheFlvOutOfThePageElseFallsBack() {
        assertUrls("EOL", "http://v.eol.cn/content.jsp?videoid=4465", "http://v.eol.example/4465.flv");
        // A video id whose page has no flv falls back.
        assertUrls("EOL", "http://v.eol.cn/content.jsp?videoid=1", SUPERMAN);
    }

    @Test
    public void yinyuetaiTakesTheFlvOfTheVideoInfo() {
        assertUrls("YINYUETAI", "http://www.yinyuetai.com/video/391472", "http://hc.yinyuetai.example/391472.flv");
    }

    @Test
    public void cntvGivesTheM3u8OfTheVideoCenterIdElseFallsBack() {
        assertUrls("CNTV", "http://donghua.cntv.cn/xiaoxiongweiniyutiaotiaohu/classpage/video/20120710/100984.shtml",
                "http://asp.cctv.ccgslb.net/hls/a1b2c3/main.m3u8");
        assertUrls("CNTV", "http://donghua.cntv.cn/gone.shtml", SUPERMAN);
    }

    @Test
    public void ppsDropsTheQueryOfThePlayUrl() {
        // The served play URL carries a query, and the parser drops it.
        assertUrls("PPS", "http://v.pps.tv/play_31L27P.html", "http://pps.example/31L27P.pfv");
    }

    @Test
    public void fiftySixKeepsTheClearFilesOfTheAlbumVid() {
        // Only the clear-quality files of the album vid are kept, in page order.
        assertUrls("56", "http://www.56.com/w36/play_album-aid-9967936_vid-NzExMjA5OTU.html",
                "http://f.56.example/c1.flv", "http://f.56.example/c2.flv");
    }

    @Test
    public void bilibiliListsTheSegmentsAndRewritesQqHosts() {
        assertUrls("bilibili", "http://www.bilibili.tv/video/av384751/", "http://vhot2.qqvideo.tc.qq.com/a.flv", "http://bili.example/b.flv");
    }

    @Test
    public void xunleiLixianLogsInThenReadsTheLastCloudPlayUrl() {
        // The parser logs in first, and of the cloud play URLs only the last is returned.
        assertUrls("XUNLEI_LIXIAN", MAGNET, "http://vod.xunlei.example/2.m3u8");
    }

    @Test
    public void xunleiLixianLogsInAsTheSetUserAndFallsBackWhenTheCheckFails() {
        final String[] check = {null};
        // This handler records the query of the login check and answers 404, which makes the check
        // fail and the parser fall back.
        sites.createContext("/check", exchange -> {
            check[0] = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // Clearing the saved session id and the cookies forces a fresh login, so the check is
        // requested even after an earlier test logged in.
        ParserXunleiLixian.sessionid = null;
        HTTPUtil.getDefaultUserAgent(); // loads HTTPUtil, which installs the cookie store
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
        // The login takes its user from this property. The finally block clears it and drops the
        // context so that later tests see neither.
        System.setProperty("xunlei.username", "tester@mail.example");
        try {
            assertUrls("XUNLEI_LIXIAN", MAGNET, SUPERMAN);
        } finally {
            sites.removeContext("/check");
            System.clearProperty("xunlei.username");
        }
        // The user name leads the check's query string as its u parameter.
        assertTrue(check[0], check[0].startsWith("u=tester@mail.example&"));
    }
}
