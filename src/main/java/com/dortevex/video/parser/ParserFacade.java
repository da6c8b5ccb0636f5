/*
 * Static entry points that pick a parser through ParserFactory by vendor name and call the
 * matching method. When that parser gives null, or a count of 0, the call is repeated with the
 * parser returned for "superman". No branch in ParserFactory matches that name, so this is a fresh
 * Parser4All. A null pageURL returns null or 0 before any parser is made. Exceptions are printed,
 * and whatever was assigned so far is returned.
 */
package com.dortevex.video.parser;

import android.util.Log;

import com.dortevex.util.HTTPUtil;

import java.util.List;

public class ParserFacade {
	/**
	 * Only a null result triggers the retry. Both calls share one try block, so an exception from
	 * the vendor parser skips the retry and returns null.
	 */
	public static String getLastVideoUrl(String vendor, String pageURL, int chapterIndex) {
		String video_url = null;
		if (pageURL == null){
			return video_url;
		}
		try {
			Parser parser = ParserFactory.getParserInstance(vendor);
			video_url = parser.getLastVideoUrl(pageURL, chapterIndex);
			if (video_url == null) {
				Log.i("superman", "superman");
				parser = ParserFactory.getParserInstance("superman");
				video_url = parser.getLastVideoUrl(pageURL, chapterIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return video_url;
	}

	public static int getChaptersCount(String vendor, String pageURL) {
		int count = 0;
		if (pageURL == null){
			return count;
		}
		try {
			Parser parser = ParserFactory.getParserInstance(vendor);
			count = parser.getChaptersCount(pageURL);
			// A count of 0 also triggers the retry, so a parser that always returns 0, such as
			// ParserEOL, always falls through here.
			if (count == 0) {
				Log.i("superman", "superman");
				parser = ParserFactory.getParserInstance("superman");
				count = parser.getChaptersCount(pageURL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Affects only requests whose parsers pass HTTPUtil.getDefaultUserAgent() to doGet.
	 */
	public static void setDefaultUserAgent(String user_agent) {
		HTTPUtil.setDefaultUserAgent(user_agent);
	}

	public static List<String> getVideoPlayUrl(String vendor, String pageURL) {
		List<String> list_video_url = null;
		if (pageURL == null){
			return list_video_url;
		}
		try {
			Parser parser = ParserFactory.getParserInstance(vendor);
			list_video_url = parser.getVideoPlayUrl(pageURL);
			// An empty list is not null, so it is returned as is with no retry.
			if (list_video_url == null) {
				Log.i("superman", "superman");
				parser = ParserFactory.getParserInstance("superman");
				list_video_url = parser.getVideoPlayUrl(pageURL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list_video_url;
	}
}
