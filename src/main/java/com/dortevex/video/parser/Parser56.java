/*
 * Resolves a play page to a video id, reads a JSON descriptor, and returns each file address whose
 * type is "clear" under the key "default". URLs carrying a v_ or vid- token go through a comment
 * API that maps the token to the numeric vid. Other pages are fetched and scanned for an "id"
 * field. A missing id or malformed JSON gives null from parser. getVideoPlayUrl catches the
 * resulting exception and returns null. The chapter and last-URL methods return 0 and null.
 */
package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser56 extends AbstractParser {

    String key = "default";
    String Comment_Rss_Url = "http://comment.56.com/trickle/api/commentApi.php?a=flvLatest&vid=%s&pct=1&page=1&limit=1";
    String Json_Rss_Url = "http://vxml.56.com/json/%s/?src=site";

    public Parser56() {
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
        List<String > real_urls = new ArrayList<String>();
        String content = null;
        String video_id = null;
        // indexOf > 0 requires the token to appear after the first character, which holds for any
        // full URL.
        if(pageURL.indexOf("/v_")>0 || pageURL.indexOf("vid-")>0){
            // A URL ending '_vid-abc.html' contains no 'v_', so the second pattern matches
            // 'vid-abc.html', which the next step trims to 'abc'.
            video_id = StrUtil.findSubStrByReg(pageURL, "v_(.*?).html");
            if(video_id == null ){
                video_id = StrUtil.findSubStrByReg(pageURL, "vid-(.*?).html");
            }
            if(video_id != null){
                video_id = video_id.replace(".html", "").replace("v_", "").replace("vid-", "");
            }
            String tmp_url = Comment_Rss_Url.replace("%s", video_id);
            content = HTTPUtil.doGet(tmp_url);
            // The whole match, such as '"vid":123,', is stripped to '123' below.
            video_id = StrUtil.findSubStrByReg(content, "\"vid\":(.*?),");
            if(video_id != null) {
                video_id = video_id.replace("\"vid\":", "").replace(",", "");
            }
        }else {
            content = HTTPUtil.doGet(pageURL);
            String id = StrUtil.findSubStrByReg(content, "\"id\":\"(.*?)\",\"EnId\"");
            if (id != null) {
                // A match like '"id":"77","EnId"' is reduced to '77'.
                video_id = id.replace("\"id\":\"", "").replace("\",\"EnId\"", "");
            }
        }

        // Both branches leave video_id null when the expected text is missing.
        if(video_id == null){
            return null;
        }else {
            String tmp_json_url = Json_Rss_Url.replace("%s", video_id);
            String json_content = HTTPUtil.doGet(tmp_json_url);
            try {
                JSONObject jObj = new JSONObject(json_content);
                JSONArray files = jObj.getJSONObject("info").getJSONArray("rfiles");
                for (int i = 0; i < files.length(); i++) {
                    String type = files.getJSONObject(i).getString("type");
                    // Only entries typed "clear" are kept, compared case-insensitively; other
                    // types are skipped.
                    if ("clear".equalsIgnoreCase(type)) {
                        real_urls.add(files.getJSONObject(i).getString("url"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            // An info block with no clear entries still returns a map holding an empty list.
            ret.put(key,  real_urls);
            return ret;
        }
    }
    public static void main(String[] args) {
        String pageURL = "http://www.56.com/w36/play_album-aid-9967936_vid-NzExMjA5OTU.html";
        Parser56 parser56 = new Parser56();
        System.out.println(parser56.getVideoPlayUrl(pageURL));
    }

}
