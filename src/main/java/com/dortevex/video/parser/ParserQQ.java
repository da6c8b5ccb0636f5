package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParserQQ extends AbstractParser {

	String key = "default";

	public static void main(String[] args) {
		String pageURL = "http://v.qq.com/cover/5/58j8zsqbchclt89.html?vid=u0012v5rkic";
		ParserQQ qq = new ParserQQ();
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

		// Unlike other parsers, exceptions from parser propagate to the caller.
		HashMap<String, List<String>> map = parser(pageURL);
		List<String> list = map.get(key);

		return list;
	}

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		String xml_url = "http://vv.video.qq.com/geturl?otype=xml&platform=1&format=2&&vid=";
		String id_spec = "vid";
		String[] vids = null;
		List<String> list = new ArrayList<String>();
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();

		// Any URL containing "vid" is treated as carrying the id. The id is taken as the text
		// after the first "=" up to the next "&" or "=". With no "=" at all, indexing [1] throws.
		if (pageURL.indexOf(id_spec) >= 0) {
			String[] v_tmp = pageURL.split("=");
			String vid = v_tmp[1].split("&")[0];
			vids = new String[] { vid };
		} else {
			String content = HTTPUtil.doGet(pageURL,HTTPUtil.getDefaultUserAgent());
			// The page value may list several ids separated by "|". Each one is resolved
			// separately.
			String video_id = StrUtil.findSubStrByReg(content, "vid:\"(.+?)\"");
			String[] v_tmp = video_id.split(":");
			String vid = v_tmp[1].replace("\"", "");
			vids = vid.split("\\|");

		}

		for (String vid : vids) {
			String xmls = HTTPUtil.doGet(xml_url + vid,HTTPUtil.getDefaultUserAgent());
			// A response with no <url> element gives no list, so the caller falls back.
			String url = StrUtil.findSubStrByReg(xmls, "<url>(.+?)</url>");
			if (url == null)
				return map;
			url = url.replace("<url>", "");
			url = url.replace("</url>", "");
			url = url.replace("&amp;", "&");
			list.add(url);
		}
		map.put(key, list);

		return map;
	}
}
