/*
 * Pulls one .flv address out of a v.eol.cn page. parser fetches the page with the default user
 * agent and stores a one-item list under key. getVideoPlayUrl reads that list back, and gets null
 * when nothing was found. Chapter count and last-video lookups are not resolved, returning 0 and
 * null.
 */
package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parser for v.eol.cn pages: takes the .flv address out of the page source.
 */
public class ParserEOL extends AbstractParser {

	public static void main(String args[]) {
		String pageURL = "http://v.eol.cn/content.jsp?videoid=4465&ctitle=%BD%A3%C7%C5%D3%A2%D3%EF%D2%BB%BC%B6%BB%C6%D2%DD%C9%BD";

		ParserEOL main = new ParserEOL();
		System.out.println(main.getVideoPlayUrl(pageURL));
	}

	/**
	 * Map key shared by parser and getVideoPlayUrl; both must use the same value.
	 */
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
		// Null when parser left the map empty, which lets ParserFacade retry with its fallback
		// parser.
		return parser(pageURL).get(key);
	}

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		HashMap<String, List<String>> result = new HashMap<String, List<String>>();
		List<String> list = new ArrayList<String>();

		String html_content = HTTPUtil.doGet(pageURL, HTTPUtil.getDefaultUserAgent());

		String splitVideoNode = ".flv";
		// A page with no ".flv" gives no list, so the caller falls back.
		if (html_content == null || html_content.indexOf(splitVideoNode) < 0)
			return result;
		// Keeps the text between the last "=" and the first ".flv". For example,
		// "...src=media/a12.flv&w=4" gives split[0] "...src=media/a12", whose last "=" piece is
		// "media/a12", so the result is "media/a12.flv".
		String[] split = html_content.split("\\.flv");
		String[] split2 = split[0].split("=");
		list.add(split2[split2.length - 1] + splitVideoNode);

		result.put(key, list);
		return result;
	}

}
