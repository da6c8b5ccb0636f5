/*
 * Turns a video page address into playable stream addresses. getVideoPlayUrl first asks ParserM3U8
 * for a single playlist address and uses parser only when that returns null. parser fetches the
 * page, takes the numeric vid from its var vid declaration and hands it to step_parse_next, which
 * builds one address per clip from a JSON metadata reply. A second path runs getChaptersCount and
 * then getLastVideoUrl, reading chaptersCount together with the mp4s and trueMP4s arrays; init
 * clears those arrays between pages.
 */
package com.dortevex.video.parser;

import android.util.Log;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserSOHU extends AbstractParser {

	/**
	 * State for the second path: getLastVideoUrl reads mp4s and trueMP4s at the same index, so
	 * once set, both need more than index entries for every index below chaptersCount.
	 */
	String pre_do_content = null;
	String[] trueMP4s = null;
	String[] mp4s = null;

	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		// A playlist address wins. Otherwise the result is the "default" list from parser, which
		// is null when no vid was found and empty when the metadata could not be read.
		String m3u8 = getM3U8Url(pageURL);
		if (m3u8 != null) {
			List<String> temp = new ArrayList<String>();
			temp.add(m3u8);
			return temp;
		}

		HashMap<String, List<String>> map = parser(pageURL);
		return map != null ? map.get("default") : null;
	}

	@Override
	public void init() {
		super.init();
		// Cleared so a reused instance does not serve arrays left over from an earlier page.
		pre_do_content = null;
		trueMP4s = null;
		mp4s = null;
	}

	/**
	 * 1、根据URL取 相应的url，搜狐需要方案一来解析，用于取得vid。<br>
	 * 2、根据vid取相应的网页，获取视频网址。<br>
	 */
	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		String content = HTTPUtil.doGet(pageURL, HTTPUtil.getDefaultUserAgent());

		// The page is searched first for the form without a space and then for the form with one.
		// For example, var vid="1234" yields that whole match as subStr, and the digits regex then
		// gives vid 1234.
		String subStr = StrUtil.findSubStrByReg(content, "varvid=\"\\d+\"");
		if (subStr == null || "".equals(subStr)) {
			subStr = StrUtil.findSubStrByReg(content, "var vid=\"\\d+\"");
		}
		Log.i("subStr", String.valueOf(subStr));

		String vid = StrUtil.findSubStrByReg(subStr, "\\d+");
		Log.i("vid", String.valueOf(vid));
		// With no vid there is no map at all, so getVideoPlayUrl also returns null.
		if (vid == null)
			return null;
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		map.put("default", step_parse_next(vid, pageURL));
		return map;

	}

	/**
	 * Joins with & when the address already holds a ? after its first character, and with ?
	 * otherwise; /a.mp4 with 12 becomes /a.mp4?seconds=12. A null url stays null.
	 */
	private String addSecond(String url, String addon) {
		if (url == null) {
			return null;
		}
		String middle = "?seconds=";
		if (url.indexOf("?") > 0) {
			middle = "&seconds=";
		}
		return url + middle + addon;
	}

	/**
	 * parser中出现的代码。
	 */
	public List<String> step_parse_next(String id, String pageURL) {
		List<String> list = new ArrayList<String>();
		String xml = "http://hot.vrs.sohu.com/vrs_flash.action?vid=%s";
		xml = xml.replace("%s", id);

		String data = HTTPUtil.doGet(xml, HTTPUtil.getDefaultUserAgent());
		try {

			JSONObject json_all = new JSONObject(data);
			JSONObject json_data = json_all.getJSONObject("data");
			// clipsDuration supplies one duration per clip, in the same order as the su entries
			// below.
			JSONArray second_list = json_data.getJSONArray("clipsDuration");

			String url_model = "http://newflv.sohu.ccgslb.net%s";
			String start_str = "\"su\":\\[\"";
			// The "su" array is cut out of the raw response text rather than read through
			// JSONObject; a response without "su":[" ends in the catch below.
			String data_list = data.split(start_str)[1].split("\"]")[0];
			// Each comma-separated su entry is a quoted path. Its quotes are stripped and the path
			// fills url_model, so entries "/a","/b" with durations 10,20 give the url_model host
			// plus /a?seconds=10 and /b?seconds=20. i advances once per entry, so clipsDuration
			// needs at least as many values; otherwise getString throws and the catch returns the
			// list built so far.
			String[] mp4sother = data_list.split(",");
			if (mp4sother != null && mp4sother.length != 0) {
				int i = 0;
				for (String s : mp4sother) {
					if (second_list == null)
						list.add(addSecond(
								url_model.replace("%s", s.replace("\"", "")),
								""));
					else
						list.add(addSecond(
								url_model.replace("%s", s.replace("\"", "")),
								second_list.getString(i++)));
				}

				return list;
			} else {
				Log.i("sohu", "parse---error");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On a JSON or format error the list comes back empty, not null.
		return list;
	}

	private String getM3U8Url(String pageURL) {
		return ParserM3U8.getSohuM3U8(pageURL);
	}

	/**
	 * Sends the mp4s and trueMP4s names for one clip and builds the address from the
	 * pipe-separated reply. It takes the first field minus its last character, adds the trueMP4s
	 * name, then ?key= and the fourth field. A reply a/|b|c|k with name n.mp4 gives an.mp4?key=k.
	 */
	private String getVideoUrl(int index) {

		String keyurl = "http://data.vod.itc.cn/?prot=2&file=" + mp4s[index]
				+ "&new=" + trueMP4s[index];
		Log.i("keyurl", keyurl);
		String temp_content = HTTPUtil.doGet(keyurl);
		String mp4_file = null;
		if (temp_content == null)
			return mp4_file;
		Log.i("temp_content", temp_content);
		String[] add_list = temp_content.split("\\|");
		if (add_list == null)
			return mp4_file;

		String head = add_list[0];
		if (head == null)
			return mp4_file;
		mp4_file = (head.substring(0, head.length() - 1) + trueMP4s[index])
				+ "?key=" + add_list[3];
		Log.i("mp4_file", mp4_file);
		return mp4_file;
	}

	/**
	 * 第方案2，搜狐的取视频的实现。
	 */
	public String getLastVideoUrl(String pageURL, int index) {
		String mp4_file = null;
		// An out-of-range index or an unset name array returns null before any request is made.
		if (index >= chaptersCount || index < 0 || trueMP4s == null
				|| mp4s == null) {
			return null;
		}
		// A request or parse failure is printed and becomes null, because mp4_file is still null
		// when the catch runs.
		try {
			mp4_file = getVideoUrl(index);
			if (mp4_file == null)
				return null;
			Log.i("mp4_file", mp4_file);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp4_file;
	}

	/**
	 * 第方案2，搜狐的取剧集的实现。
	 */
	public int getChaptersCount(String pageURL) {
		if (pageURL == null)
			return 0;
		// The returned count is whatever chaptersCount holds after the inherited pre_do has run
		// for this page.
		pre_do(pageURL);// 调用父类的pre_do
		return chaptersCount;

	}

	/**
	 * Manual check that prints the list resolved for one sample page.
	 */
	public static void main(String[] args) {
		String pageURL = "http://tv.sohu.com/20121111/n357289695.shtml";
		ParserSOHU sohu = new ParserSOHU();
		System.out.println(sohu.getVideoPlayUrl(pageURL).toString());
	}
}
