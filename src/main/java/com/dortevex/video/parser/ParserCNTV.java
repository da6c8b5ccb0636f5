/*
 * Returns play addresses for a page, preferring a single M3U8 address from ParserM3U8 and
 * otherwise the per-chapter URLs from a metadata API. The fallback fetches the page and takes the
 * video id either from a multiVariate assignment (second comma-separated field) or from a
 * videoCenterId pair (text before any semicolon). It then collects video.chapters[].url from the
 * JSON reply. The chapter and last-URL methods return 0 and null.
 */
package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserCNTV extends AbstractParser {

    String key = "default";

    private String getM3U8Url(String pageURL) {
        return ParserM3U8.getCNTVM3U8(pageURL);
    }

    public static void main(String[] args) {
        String pageURL = "http://donghua.cntv.cn/xiaoxiongweiniyutiaotiaohu/classpage/video/20120710/100984.shtml";
        ParserCNTV cntv = new ParserCNTV();
        System.out.println(cntv.getVideoPlayUrl(pageURL));
    }


    public String getLastVideoUrl(String pageURL, int index) {
        return null;
    }

    @Override
    public int getChaptersCount(String pageURL) {
        return 0;
    }

    @Override
    public List<String> getVideoPlayUrl(String pageURL) {
        // A non-null M3U8 address is returned alone and parser is not called.
        String m3u8 = getM3U8Url(pageURL);
        if (m3u8 != null) {
            List<String> temp = new ArrayList<String>();
            temp.add(m3u8);
            return temp;
        }
        HashMap<String, List<String>> map = parser(pageURL);
        // parser returns null on any failure, so the map is checked before reading.
        return map != null ? map.get(key) : null;
    }

    @Override
    public HashMap<String, List<String>> parser(String pageURL) {
        String meta_url = "http://vdn.apps.cntv.cn/api/getHttpVideoInfo.do?pid=%s";
        String video_info = HTTPUtil.doGet(pageURL, HTTPUtil.getDefaultUserAgent());
        HashMap<String, List<String>> ret = new HashMap<String, List<String>>();
        try {
            String subStr = ParserM3U8.findSubStrByReg(video_info, "multiVariate=\"(.*?)\";");
            String id = null;
            if (subStr != null) {
                // Takes the second comma-separated field of the match; fewer than two fields
                // throws, and the catch turns that into null.
                id = subStr.split(",")[1];
            } else {
                subStr = ParserM3U8.findSubStrByReg(video_info, "\"videoCenterId\",\"(.*?)\"");
                if (subStr != null) {
                    // Removes the key text and quotes, then keeps the part before the first
                    // semicolon.
                    subStr = subStr.replace("videoCenterId\",\"", "").replace("\"", "");
                    id = subStr.split(";")[0];
                }
            }
            if (id != null) {
                String data_url = meta_url.replace("%s", id);
                String data_info = HTTPUtil.doGet(data_url, HTTPUtil.getDefaultUserAgent());

                // A missing key or malformed reply throws JSONException, caught below, giving
                // null.
                JSONObject jObj = new JSONObject(data_info);
                JSONArray a = jObj.getJSONObject("video").getJSONArray("chapters");
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject row = a.getJSONObject(i);
                    String url = row.getString("url");
                    list.add(url);
                }
                // Chapter order in the JSON array is kept in the returned list.
                ret.put(key, list);
                return ret;
            } else return null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
