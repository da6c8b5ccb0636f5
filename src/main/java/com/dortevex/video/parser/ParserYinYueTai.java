/*
 * Finds the .flv address for a video page by taking the last path segment as the video id,
 * fetching the site's video-info response and cutting out the text from the last "http" before the
 * first ".flv". The single URL is stored in the map under key, which getVideoPlayUrl reads back.
 */
package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParserYinYueTai extends AbstractParser{
	public static void main(String[] args) {
		String pageURL="http://www.yinyuetai.com/video/391472";
		ParserYinYueTai yinyuetai=new ParserYinYueTai();
		System.out.println(yinyuetai.getVideoPlayUrl(pageURL));
	}
	@Override
	public int getChaptersCount(String pageURL) {
		return 0;
	}

	@Override
	public String getLastVideoUrl(String pageURL, int index) {
		return null;
	}

	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		HashMap<String, List<String>> result=parser(pageURL);
		return result.get(key);
	}

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		
		
		HashMap<String, List<String>> map=new HashMap<String, List<String>> ();
		List<String> list=new ArrayList<String>();
		String[] ss=pageURL.split("/");
		String id=ss[ss.length-1];
		String jsure_url="http://www.yinyuetai.com/insite/get-video-info?flex=true&videoId=%s".replace("%s", id);
		String xml=HTTPUtil.doGet(jsure_url, HTTPUtil.getDefaultUserAgent());
		// the last "http..." before the first ".flv" is the video address
		ss=xml.split("\\.flv")[0].split("http");
		String url="http"+ss[ss.length-1]+".flv";
		list.add(url);
		
		
		map.put(key, list);
		return map;
	}
	
	/**
	 * Map key shared by parser and getVideoPlayUrl.
	 */
	String key="default";

}
