package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParserQiYi extends AbstractParser {

	String key = "default";

	
	private String getM3U8Url(String pageURL){
		// A null return makes getVideoPlayUrl fall back to parser.
		return ParserM3U8.getQIYIM3U8(pageURL);
	}
	public static void main(String[] args) {
		String pageURL = "http://www.iqiyi.com/dianshiju/20121029/0f90492e439da79c.html";
		ParserQiYi qiyi = new ParserQiYi();
		System.out.println(qiyi.getVideoPlayUrl(pageURL));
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

		// When the m3u8 route yields null, the two-step XML route is used instead.
		String m3u8 = getM3U8Url(pageURL);
		List<String> list = null;
		if(m3u8!=null){
			list = new ArrayList<String>();
			list.add(m3u8);
		}else{
			HashMap<String, List<String>> map = parser(pageURL);
			list = map.get(key);
		}
		return list;
	}

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {

		String xml = parse_step_one(pageURL);
		HashMap<String, List<String>> map = parse_step_two(xml);

		return map;
	}

	protected String parse_step_one(String pageURL) {

		String meta_url = "http://cache.video.qiyi.com/v/%s/%x/%y/";
		String data = HTTPUtil.doGet(pageURL,HTTPUtil.getDefaultUserAgent());
		// Each field is the text after its JSON marker up to the next quote. A missing marker
		// makes the [1] index throw.
		String videoid = data.split("videoId\":\"")[1].split("\"")[0];
		String pid = data.split("pid\":\"")[1].split("\"")[0];
		String ptype = data.split("ptype\":\"")[1].split("\"")[0];

		meta_url = meta_url.replace("%s", videoid);
		meta_url = meta_url.replace("%x", pid);
		meta_url = meta_url.replace("%y", ptype);

		return meta_url;
	}

	protected HashMap<String, List<String>> parse_step_two(String xml) {

		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> list = new ArrayList<String>();
		// findAllStrByReg returns whole matches with their tags, which the loop strips.
		List<String> files = StrUtil.findAllStrByReg(HTTPUtil.doGet(xml,HTTPUtil.getDefaultUserAgent()),"<file>(.+?)</file>");
		for (String url_tmp : files) {
			String url = url_tmp.replace("<file>", "");
			url = url.replace("</file>", "");
			// Addresses under the data.video.qiyi.com videos path are moved to another host. Other
			// addresses are kept as they are.
			url = url.replace("http://data.video.qiyi.com/videos",
					"http://qiyi.soooner.com/videos2");
			list.add(url);
		}

		map.put(key, list);
		return map;
	}
}
