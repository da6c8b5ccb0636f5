/*
 * Fetches a play page, pulls the hashid value out of its raw text, queries a JSON endpoint with
 * that id, and extracts the first address after the "urls" key in the playlist string. The result
 * sits under the single map key "default", which getVideoPlayUrl reads back. The chapter-count and
 * last-URL methods return 0 and null.
 */
package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ParseFunshion extends AbstractParser{

    String key = "default";

    public static void main(String[] args) {
        String pageURL = "http://www.funshion.com/subject/play/99333/1/737280/1";
        ParseFunshion funshion = new ParseFunshion();
        System.out.println(funshion.getVideoPlayUrl(pageURL));
    }
    public int getChaptersCount(String pageURL) {
        return 0;
    }

    @Override
    public String getLastVideoUrl(String pageURL, int index) {
        return null;
    }

    @Override
    public List<String> getVideoPlayUrl(String pageURL) {
        // The map always exists, but its value is null when the page has no hashid.
        return parser(pageURL).get(key);
    }

    @Override
    public HashMap<String, List<String>> parser(String pageURL) {
        HashMap<String, List<String>> map = new HashMap<String, List<String>>();
        String data = HTTPUtil.doGet(pageURL, HTTPUtil.getDefaultUserAgent());
        map.put(key, parse_step_one(data));
        return map;
    }
    protected List<String> parse_step_one(String data){
        List<String > list = new ArrayList<String>();
        String xml = "http://jobsfe.funshion.com/query/v1/mp4/%s.json?mac=";
        // A page with no "hashid" entry gives null.
        String codes[] = data.split("\"hashid\":\"");
        if (codes.length < 2)
            return null;
        // For text '"hashid":"ab12","x"', codes[1] starts 'ab12","x"', and splitting on '","'
        // leaves 'ab12'.
        String id = codes[1].split("\",\"")[0];
        String reply = HTTPUtil.doGet(xml.replace("%s", id), HTTPUtil.getDefaultUserAgent());
        if (reply.indexOf("errorinfo") >= 0 && codes.length > 2){
            // When the first hashid query reports errorinfo, the second hashid, if any, is tried.
            reply = HTTPUtil.doGet(xml.replace("%s", codes[2].split("\",\"")[0]), HTTPUtil.getDefaultUserAgent());
        }

        try {
            JSONObject jsonObject = new JSONObject( reply );
            String urls_str =  jsonObject.getString("playlist");
            list.add(urls_str.split("\"urls\"")[1].split("\"")[1].replace("\\",""));
        } catch (Exception e) {
            // A malformed reply leaves the list empty rather than null.
            e.printStackTrace();
        }
        return list;

    }
}
