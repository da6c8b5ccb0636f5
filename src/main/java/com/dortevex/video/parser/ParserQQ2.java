/*
 * Resolves a QQ video page to play URLs. Vids come from the URL's "vid" parameter or from the
 * page's vid field, split on "|". For each vid, getURLbyId queries the getinfo JSON, picks the
 * highest-bitrate format and builds one keyed URL per part through getPartFileName and getKey.
 * When getURLbyId returns null, getURLbyIdOld asks the older XML endpoint for a single URL. All
 * URLs are appended in vid order under key "default".
 */
package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserQQ2 extends AbstractParser {

	String key = "default";

	public static void main(String[] args) {
		String pageURL = "http://v.qq.com/cover/y/yyr4mv6c86ybca5.html";
		ParserQQ2 qq = new ParserQQ2();
		System.out.println(qq.getVideoPlayUrl(pageURL));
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

		HashMap<String, List<String>> map = parser(pageURL);
		List<String> list = map.get(key);

		return list;
	}

	/**
	 * Keeps the first and last dot-separated pieces and drops the first two characters of
	 * format_id, so "abc.mp4", 2, "10203" gives "abc.p203.2.mp4".
	 */
	private String getPartFileName(String file, int cnt, String format_id) {

		if (file == null) {
			return null;
		}
		String[] file_part = file.split("\\.");
		String last = file_part[file_part.length - 1];
		String ret = file_part[0] + ".p" + format_id.substring(2) + "." + cnt
				+ "." + last;
		return ret;
	}

	private String getKey(String vid, String fileName, String format) {

		String real_url = "http://vv.video.qq.com/getkey?vid=%s1&filename=%s2&otype=json&format=%s3&platform=11";
		real_url = real_url.replace("%s1", vid);
		real_url = real_url.replace("%s2", fileName);
		real_url = real_url.replace("%s3", format);
		String key = null;

		try {

			String data = HTTPUtil.doGet(real_url,HTTPUtil.getDefaultUserAgent());
			// The prefix is removed so the rest parses as a JSON object. A missing "key" throws
			// JSONException, which is caught here and yields null.
			data = data.replace("QZOutputJson=", "");
			JSONObject jObj = new JSONObject(data);
			key = jObj.getString("key");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return key;
	}

	private List<String> getURLbyId(String vid) {

		String xml_url = "http://vv.video.qq.com/getinfo?otype=json&platform=11&vids=";
		List<String> list = new ArrayList<String>();
		try {

			String data = HTTPUtil.doGet(xml_url + vid,HTTPUtil.getDefaultUserAgent());
			data = data.replace("QZOutputJson=", "");


			JSONObject jObj = new JSONObject(data);
			jObj.getJSONObject("fl").getInt("cnt");
			JSONArray fi = jObj.getJSONObject("fl").getJSONArray("fi");
			// Starting at -1 lets the first entry with a non-negative bitrate win, and on a tie
			// the earlier entry stays.
			int max_br = -1;
			String max_format_id = null;
			// pick the format with the highest bitrate
			for (int i = 0; i < fi.length(); i++) {
				JSONObject obj = fi.getJSONObject(i);
				int br = obj.getInt("br");
				if (br > max_br) {
					max_br = br;
					obj.getString("name");
					max_format_id = obj.getString("id");
				}
			}
			String file_name = jObj.getJSONObject("vl").getJSONArray("vi")
					.getJSONObject(0).getString("fn");
			JSONArray ui = jObj.getJSONObject("vl").getJSONArray("vi")
					.getJSONObject(0).getJSONObject("ul").getJSONArray("ui");
			String host = ui.getJSONObject(0).getString("url");
			int part = jObj.getJSONObject("vl").getJSONArray("vi").getJSONObject(0)
					.getJSONObject("cl").getInt("fc");
			// Parts are numbered from 1 to fc. With fc of 0 the list stays empty rather than null,
			// so no fallback happens.
			for (int cnt_num = 1; cnt_num <= part; cnt_num++) {
				String file = getPartFileName(file_name, cnt_num, max_format_id);
				String key = getKey(vid, file, max_format_id);
				// One missing key abandons every part of this vid and sends the caller to the
				// fallback.
				if (key == null)
					return null;
				String last_url = host + file + "?vkey=" + key;
				list.add(last_url);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A null return signals the caller to fall back to getURLbyIdOld.
			return null;
		}

		return list;
	}

	private List<String> getURLbyIdOld(String id) {

		String xml_url = "http://vv.video.qq.com/geturl?otype=xml&platform=1&format=2&&vid=";
		List<String> list = new ArrayList<String>();
		String xmls = HTTPUtil.doGet(xml_url + id,HTTPUtil.getDefaultUserAgent());
		String url = StrUtil.findSubStrByReg(xmls, "<url>(.+?)</url>");
		// An empty list, not null, is returned so that parser's addAll always gets a list.
		if (url == null)
			return list;
		url = url.replace("<url>", "");
		url = url.replace("</url>", "");
		url = url.replace("&amp;", "&");
		list.add(url);

		return list;
	}

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		String id_spec = "vid";
		String[] vids = null;
		List<String> list = new ArrayList<String>();
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		// Any URL containing "vid" is taken to carry the id after the first "=".
		if (pageURL.indexOf(id_spec) >= 0) {
			String[] v_tmp = pageURL.split("=");
			String vid = v_tmp[1].split("&")[0];
			vids = new String[] { vid };
		} else {
			String content = HTTPUtil.doGet(pageURL,HTTPUtil.getDefaultUserAgent());
			String video_id = StrUtil.findSubStrByReg(content, "vid:\"(.+?)\"");
			String[] v_tmp = video_id.split(":");
			String vid = v_tmp[1].replace("\"", "");
			vids = vid.split("\\|");

		}
		for (String vid : vids) {
			List<String> urls = getURLbyId(vid);
			if (urls == null) {
				urls = getURLbyIdOld(vid);
			}
			list.addAll(urls);
		}
		map.put(key, list);
		return map;
	}
}
