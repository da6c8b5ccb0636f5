package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parser for m1905.com pages: builds the profile XML address from the video id and reads its play url.
 */
public class ParserM1905 extends AbstractParser {

	public static void main(String args[]) {
		String pageURL = "http://www.m1905.com/vod/play/525858.shtml";
		ParserM1905 main = new ParserM1905();
		System.out.println(main.getVideoPlayUrl(pageURL));
	}

	String key = "default";

	@Override
	public int getChaptersCount(String pageURL) {
		return 0;
	}

	@Override
	public String getLastVideoUrl(String pageURL, int chapterIndex) {
		return null;
	}

	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		return parser(pageURL).get(key);
	}

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		return parse_step_two(parse_step_one(pageURL));
	}

	protected String parse_step_one(String pageURL) {
		// For vid "525858" the address is ".../vod/5/2/525858_1.xml": the first digit, the second
		// digit, then the whole id.
		String meta_url = "http://static.m1905.com/profile/vod/%s/%x/%y_1.xml";

		String[] strs = pageURL.split("/");
		String vid = strs[strs.length - 1].replace(".shtml", "");
		return meta_url.replace("%s", vid.substring(0, 1)).replace("%x", vid.substring(1, 2)).replace("%y", vid);
	}

	protected HashMap<String, List<String>> parse_step_two(String data) {
		HashMap<String, List<String>> result = new HashMap<String, List<String>>();
		List<String> list = new ArrayList<String>();
		String html_content = HTTPUtil.doGet(data, HTTPUtil.getDefaultUserAgent());
		// Takes the last url="..." match after the first "<playlist"; no XML or no playlist gives
		// no list, so the caller falls back.
		if (html_content == null || html_content.indexOf("<playlist") < 0)
			return result;
		html_content = StrUtil.findEndSubStrByReg(html_content.split("<playlist")[1], "url=\"(.*?)\"", true);
		// Everything after the first "=" is the quoted address.
		list.add(html_content.split("=", 2)[1].replace("\"", ""));

		result.put(key, list);
		return result;
	}

}
