/*
 * Checks that HTTPUtil decodes a body in the charset its Content-Type names rather than as UTF-8.
 */
package com.dortevex.util;

import static org.junit.Assert.assertEquals;

import com.dortevex.SiteCase;

import org.junit.Test;

public class HTTPUtilTest extends SiteCase {

    @Test
    public void theBodyIsReadInTheCharsetThatContentTypeNames() {
        assertEquals("优酷", HTTPUtil.doGet("http://gbk.example/page"));
    }
}
