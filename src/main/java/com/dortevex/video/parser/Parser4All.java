/*
 * Asks a remote parsing service for the download links of a video page. The page URL is
 * URL-encoded into the query, the HTML reply is fetched, and each anchor with class "link"
 * contributes its http address. pre_do stores the list in ret_urls after init clears it, and the
 * public methods read that field. Each call therefore re-fetches and replaces the previous result.
 * parser returns null.
 */
package com.dortevex.video.parser;

import android.util.Log;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Parser4All extends AbstractParser {
    String parser_url = "http://www.flvcd.com/parse.php?kw=%S0&format=high";
    List<String > ret_urls = null;
    public Parser4All(){}

    public void init(){
        super.init();
        ret_urls = null;
    }
    protected void pre_do( String pageURL){
        try {
            super.pre_do(pageURL);
            List<String> list = new ArrayList<String>();
            // 当前url
            list.add(URLEncoder.encode(pageURL, "utf-8"));
            // The page URL goes into %S0 URL-encoded.
            String url = StrUtil.getReplaceStr(parser_url, list);
            Log.i("url", url);
            String content = HTTPUtil.doGet(url);
            // A null reply returns with ret_urls still null, which callers treat as no result.
            if (content == null)  return;
            Log.i("content", content);

            // 获取下载连接--- flvcd.com
            Pattern pattern = Pattern.compile("<a href *= *\"http://(.*?)\" target=\"_blank\" class=\"link\"");
            Matcher matcher = pattern.matcher(content);
            // Created before matching, so a reply with no anchors yields an empty list rather than
            // null.
            ret_urls = new ArrayList<String>();
            while(matcher.find()){
                String part = matcher.group();
                Log.i("content::part", part);
                String urls = part.substring(part.indexOf("http"), part.indexOf("target=")-2);
                ret_urls.add(urls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLastVideoUrl(String pageURL, int index) {
        if (pageURL == null){
            // A null page URL falls back to a fixed sample page instead of returning early.
            pageURL = "http://video.sina.com.cn/m/dydx_61201267.html";
        }
        pre_do(pageURL);
        try {
            // Index must lie in 0 to size-1; anything else returns null.
            if (ret_urls != null && index < ret_urls.size() && index >= 0) {
                return ret_urls.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getChaptersCount(String pageURL) {

        if (pageURL == null){
            return 0;
        }
        pre_do(pageURL);
        try {
            if (ret_urls != null) {
                return ret_urls.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when no list was produced; init has reset this to 0.
        return chaptersCount;
    }

    @Override
    public List<String> getVideoPlayUrl(String pageURL) {
        if (pageURL == null){
            return null;
        }
        pre_do(pageURL);
        // Null when no reply arrived or an exception occurred before the list was created.
        return ret_urls;
    }

    @Override
    public HashMap<String, List<String>> parser(String pageURL) {
        return null;
    }


    public static void main(String[] args) {
        String pageURL = "http://v.163.com/movie/2012/12/1/D/M8IST33M3_M8ISU971D.html";
        Parser4All parser4All = new Parser4All();
        System.out.println(parser4All.getVideoPlayUrl(pageURL));
}

}
