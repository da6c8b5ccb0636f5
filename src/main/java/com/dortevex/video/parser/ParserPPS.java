/*
 * Resolves a PPS page to one play address. It reads url_key from the page, fetches the CDN
 * endpoint with that id, and keeps the response text before the first "?". The single-item list is
 * stored under key "default", which getVideoPlayUrl reads back; chapter count and last-URL queries
 * are answered with 0 and null.
 */
package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParserPPS extends AbstractParser {

	String key = "default";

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

		List<String> list = null;
		try {
			// Any exception from parser is printed and leaves list null.
			HashMap<String, List<String>> map = parser(pageURL);
			list = map.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		String meta_url = "http://dp.ppstream.com/get_play_url_cdn.php?sid=%s&flash_type=1";
		HashMap<String, List<String>> ret = new HashMap<String, List<String>>();
		List<String> real_urls = new ArrayList<String>();
		
		String content = HTTPUtil.doGet(pageURL);
		String video_id = StrUtil.findSubStrByReg(content, "url_key: *\"(.*?)\"");
		if (video_id != null) {
			video_id = video_id.replace("url_key", "");
			video_id = video_id.replace("\"", "");
			video_id = video_id.replace(":", "");
			video_id = video_id.trim();
		}
		// When no url_key is found, video_id is null and replace throws; getVideoPlayUrl catches
		// it.
		String real_meta_url = meta_url.replace("%s", video_id);
		String meta_content = HTTPUtil.doGet(real_meta_url);
		if (meta_content != null) {
			// split always returns at least one element, so urls[0] is the text before any query
			// string.
			String[] urls = meta_content.split("\\?");
			if(urls!=null && urls.length>0){
				String url =  urls[0];
				real_urls.add(url);
				ret.put(key, real_urls);
			}
		}

		return ret;
	}

	public static void main(String[] args) {
		String pageURL = "http://v.pps.tv/play_31L27P.html";
		ParserPPS pps = new ParserPPS();
		System.out.println(pps.getVideoPlayUrl(pageURL));
	}
}
