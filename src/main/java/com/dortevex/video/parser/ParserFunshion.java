package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Parser for funshion.com pages: resolves the page's hash id to an mp4 address.
 */
public class ParserFunshion extends AbstractParser {

	public static void main(String args[]) {

		String pageURL = "http://www.funshion.com/subject/play/100149/1";

		ParserFunshion main = new ParserFunshion();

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
		HashMap<String, List<String>> result = new HashMap<String, List<String>>();
		String html_content = HTTPUtil.doGet(pageURL, HTTPUtil.getDefaultUserAgent());

		result.put(key, parse_step_one(html_content));
		return result;
	}

	/**
	 * Builds an m3u8 address from the second "hashid" value in the page; null when the page has
	 * fewer than two.
	 */
	protected List<String> parse_m3u8(String html_content) {
		List<String> result = new ArrayList<String>();

		// "%s" is swapped for the hash id with replace, not String.format.
		String meta_url = "http://jobsfe.funshion.com/play/v1/ts/%s.m3u8";

		String[] strings = html_content.split("\"hashid\":\"");

		if (strings == null || strings.length <= 2) {
			return null;
		}
		String code = strings[2].split("\",\"")[0];

		result.add(meta_url.replace("%s", code));

		return result;
	}

	/**
	 * Looks up the mp4 JSON for the first hash id and falls back to the second, if there is one,
	 * when the reply contains "errorinfo".
	 */
	protected List<String> parse_step_one(String html_content) {
		List<String> result = new ArrayList<String>();

		String meta_url = "http://jobsfe.funshion.com/query/v1/mp4/%s.json?mac=";
		String[] strings = html_content.split("\"hashid\":\"");

		// A page with no "hashid" gives null.
		if (strings.length < 2)
			return null;
		String code = strings[1].split("\",\"")[0];

		String content = HTTPUtil.doGet(meta_url.replace("%s", code), HTTPUtil.getDefaultUserAgent());

		if (content.indexOf("errorinfo") >= 0 && strings.length > 2) {// first hash id unknown, try the second one
			content = HTTPUtil.doGet(meta_url.replace("%s", strings[2].split("\",\"")[0]),
					HTTPUtil.getDefaultUserAgent());
		}

		try {
			JSONObject json_content = new JSONObject(content);
			// "playlist" is read as a string and split by hand: the text after "\"urls\"" and
			// between the next pair of quotes is the address, with backslash escapes removed.
			result.add(json_content.getString("playlist").split("\"urls\"")[1].split("\"")[1].replace("\\", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On a JSON or playlist format error the list is returned empty, not null.
		return result;
	}

}
