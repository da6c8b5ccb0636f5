/*
 * Pins StrUtil's string helpers and XMLUtil's tag search with fixed inputs and no network.
 */
package com.dortevex.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class StrUtilXMLUtilTest {

    @Test
    public void strUtilRules() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StrUtil.md5("abc"));
        // The digit after %S indexes the list and may repeat, so %S1 yields b twice.
        assertEquals("b/a/b", StrUtil.getReplaceStr("%S1/%S0/%S1", Arrays.asList("a", "b")));
        // With false the first match is returned, and with true the last.
        assertEquals("vid:1", StrUtil.findEndSubStrByReg("vid:1 vid:2 ", "vid:\\d", false));
        assertEquals("vid:2", StrUtil.findEndSubStrByReg("vid:1 vid:2 ", "vid:\\d", true));
        // The whole matches come back, tags included, not the captured group.
        assertEquals(Arrays.asList("<u>1</u>", "<u>2</u>"), StrUtil.findAllStrByReg("<u>1</u><u>2</u>", "<u>(.+?)</u>"));
    }

    @Test
    public void findNodeByTagIgnoresCaseAndDoesNotDescendIntoAMatch() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<a><URL>1<url>inner</url></URL><b><url>2</url></b></a>".getBytes("UTF-8")));
        // The tree holds three url elements in two spellings, one nested inside another. The flag
        // set to true counts 2 and set to false counts 1.
        assertEquals(2, XMLUtil.findNodeByTag(doc.getDocumentElement(), "url", true).size());
        assertEquals(1, XMLUtil.findNodeByTag(doc.getDocumentElement(), "url", false).size());
    }
}
