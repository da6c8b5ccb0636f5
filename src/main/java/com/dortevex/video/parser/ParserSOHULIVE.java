/*
 * Turns a live channel page into one stream address. The channel id after the last tvid= fills a
 * JSON player request, and that reply's clipsURL, prot and hasquick values form a second request.
 * The pipe-separated reply to the second request yields the final address and its key. Only
 * getVideoPlayUrl does this work; the chapter, last-url and parser methods return fixed values.
 */
package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ParserSOHULIVE extends AbstractParser{

	@Override
	public String getLastVideoUrl(String pageURL, int index) {
		return null;
	}

	@Override
	public int getChaptersCount(String pageURL) {
		return 0;
	}
	
	private String parseURL(String pageURL){
		String meta_url = "http://live.tv.sohu.com/live/player_json.jhtml?encoding=utf-8&lid=%s&ver=21&type=1&g=8";
		try{
			// The id is the text after the last tvid=, so an address ending in tvid=329 gives 329.
			// An address without tvid= passes through whole.
			String lid = pageURL.split("tvid=")[pageURL.split("tvid=").length - 1];
			String meta_access_url = meta_url.replace("%s", lid);
			String content = HTTPUtil.doGet(meta_access_url);
			if(content == null) return null;
			JSONObject jObj = new JSONObject(content);
			String prot = jObj.get("prot").toString();
			String hasquick = jObj.get("hasquick").toString();
			JSONObject data = (JSONObject)jObj.get("data");
			String url = data.getString("clipsURL");
			url = "http://" + url + "&prot=" + prot + "&hasquick=" + hasquick;
			// clipsURL arrives as the text of a JSON array, so brackets, quotes and backslashes
			// are removed before the second request.
			String clips_content = HTTPUtil.doGet(url.replace("[\"", "").replace("\"]", "").replace("\\", ""));
			if(clips_content == null) return null;
			// The header is everything before the first '|' minus one more character; the response
			// needs at least four '|' fields for the key at index 3, else the result is null.
			String header = clips_content.substring(0,clips_content.indexOf("|")-1);
			String[] url_array = clips_content.split("\\|");
			System.out.println(url_array);
			String video_url = header + "?key=" + url_array[3];
			return video_url;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		String url = parseURL(pageURL);
		// A null from parseURL, including any caught failure, becomes null rather than an empty
		// list.
		if(url == null) return null;
		List<String> urls = new ArrayList<String>();
		urls.add(url);
		return urls;
	}

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		return null;
	}
	public static void main(String[] args){
		String pageurl = "http://live.tv.sohu.com/cctvzxs?tvid=329";
		ParserSOHULIVE sohu = new ParserSOHULIVE();
		System.out.println(sohu.getVideoPlayUrl(pageurl));
	}
}
