/*
 * Builds one play address from a page address. The last path segment before its dot, prefixed with
 * f, becomes the videoid of an info request. The text of the first <videoURL> element in the reply
 * is stored under the default key, and getVideoPlayUrl returns that list. The chapter and last-url
 * methods return fixed values.
 */
package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParserUMiWi extends AbstractParser {

	public static void main(String[] args) {
		String pageURL = "http://chuangye.umiwi.com/2010/0819/9557.shtml";

		ParserUMiWi umiwi = new ParserUMiWi();
		System.out.println(umiwi.getVideoPlayUrl(pageURL));
	}

	String key = "default";

	public int getChaptersCount(String pageURL) {
		return 0;
	}

	public String getLastVideoUrl(String pageURL, int index) {
		return null;
	}

	public List<String> getVideoPlayUrl(String pageURL) {
		HashMap<String, List<String>> map = parser(pageURL);
		return map.get(key);
	}

	public HashMap<String, List<String>> parser(String pageURL) {
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();

		List<String> list = new ArrayList<String>();
		String[] ss = pageURL.split("/");
		// A segment 9557.shtml gives id 9557 and videoid f9557. A reply without <videoURL> throws
		// an index exception out of parser.
		String s = ss[ss.length - 1].split("\\.")[0];
		String url = "http://api.v.umiwi.com/getvideoinfo.do?videoid=f%s";
		url = url.replace("%s", s);
		String play_url = HTTPUtil.doGet(url, HTTPUtil.getDefaultUserAgent())
				.split("<videoURL>")[1].split("</videoURL>")[0];
		list.add(play_url);
		map.put(key, list);

		return map;
	}

}
