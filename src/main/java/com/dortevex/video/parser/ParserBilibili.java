/*
 * Reads the cid number from the play page, fetches the playurl XML for it, and returns each <url>
 * entry under the key "default" after stripping CDATA markers. Addresses starting with
 * qq_parser_prefix are rewritten to qq_replace_prefix before being returned. No cid gives null
 * from parser, which getVideoPlayUrl turns into null by catching the resulting exception. The
 * chapter and last-URL methods return 0 and null.
 */
package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParserBilibili extends AbstractParser {

    String key = "default";
    String bili_xml_prefix = "http://interface.bilibili.tv/playurl?cid=%d";
    String qq_parser_prefix = "http://vsrc.store.qq.com/";
    String qq_replace_prefix = "http://vhot2.qqvideo.tc.qq.com/";

    public ParserBilibili() {
    }

    @Override
    public String getLastVideoUrl(String pageURL, int index) {
        return null;
    }

    @Override
    public int getChaptersCount(String pageURL) {
        return 0;
    }

    @Override
    public List<String> getVideoPlayUrl(String pageURL) {
        try {
            return parser(pageURL).get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public HashMap<String, List<String>> parser(String pageURL) {
        HashMap<String, List<String>> ret = new HashMap<String, List<String>>();
        List<String> real_urls = new ArrayList<String>();

        String content = HTTPUtil.doGet(pageURL);
        // The lazy digit group followed by literal '&aid=' still captures all the digits;
        // 'cid=123&aid=9' matches 'cid=123&aid=', which is stripped to '123'.
        String cid = StrUtil.findSubStrByReg(content, "cid=(\\d+?)&aid=");
        if (cid != null) {
            cid = cid.replace("cid=", "").replace("&aid=", "");
        }

        if (cid == null) {
            return null;
        } else {
            // '%d' is replaced as literal text, not used as a format specifier.
            String tmp_xml_url = bili_xml_prefix.replace("%d", cid);
            String xml_content = HTTPUtil.doGet(tmp_xml_url);

            // If the XML fetch returns null, the map still holds an empty list.
            if (xml_content != null) {
                // strip CDATA markers and pick the <url> entries by regex
                xml_content = xml_content.replace("<![CDATA[", "").replace("]]>","");
                // The matches include the tags themselves, which the loop strips.
                List<String> urls = StrUtil.findAllStrByReg(xml_content, "<url>(.+?)</url>");
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i).replace("<url>", "").replace("</url>", "");
                    // qq sources are rewritten to the alternate qq host
                    url = url.replace(qq_parser_prefix, qq_replace_prefix);
                    real_urls.add(url);
                }
            }
            ret.put(key, real_urls);
            return ret;
        }
    }

    public static void main(String[] args) {
        String pageURL = "http://www.bilibili.tv/video/av384751/";
        ParserBilibili bilibili = new ParserBilibili();
        System.out.println(bilibili.getVideoPlayUrl(pageURL));

    }
}
