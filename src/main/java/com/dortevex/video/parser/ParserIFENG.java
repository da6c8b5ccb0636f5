/*
 * Resolves one video address for a v.ifeng.com page and keeps it in video_url. pre_do first
 * fetches an info XML built from the page's last path segment. If that gives no address, it
 * fetches the page and tries a "cid" through ParserLETV, then an id after li name=".
 * getLastVideoUrl and getVideoPlayUrl call pre_do and then read video_url. getChaptersCount
 * fetches nothing and only reflects an earlier call.
 */
package com.dortevex.video.parser;

import android.util.Log;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParserIFENG extends AbstractParser {
	final String xml_url = "http://v.ifeng.com/video_info_new/%S0/%S1/%S2.xml";
	String video_url = null;

	public void init() {
		super.init();
		video_url = null;
	}
	private String getVideoInfo(String id){
		String data=null;
		try {
		List<String> strs = new ArrayList<String>();
		// For id "0123456789" the three values are "8", "89" and the whole id. An id shorter than
		// 2 characters throws, which is caught and returns null.
		String second_last_char = id.substring(id.length() - 2, id.length() - 1);
		String last_two_chars = id.substring(id.length() - 2);
		strs.add(second_last_char);
		strs.add(last_two_chars);
		strs.add(id);
		String url = StrUtil.getReplaceStr(xml_url, strs);
		data = HTTPUtil.doGet(url);
			if (data == null)
				return null;
			else {
				data = data.substring(data.indexOf("VideoPlayUrl=") + 14);
				data = data.substring(0, data.indexOf("\""));
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		
		return data;
	}
	
	protected void pre_do(String pageURL) {
		super.pre_do(pageURL);
		try {
			// For example, ".../video/abc123.shtml" gives the id "abc123".
			String path = pageURL.replace(".shtml", "");
			String[] split = path.split("/");
			String id = split[split.length - 1];
			String video_url_tmp = getVideoInfo(id);

			if (video_url_tmp != null && video_url_tmp.indexOf("ttp://") > 0)
				video_url = video_url_tmp;
			else {
				String content = HTTPUtil.doGet(pageURL);
				if(content!=null ){
					Log.i("content",content);
					if(content.indexOf("\"cid\":\"")>0){
					// Takes the digits after cid":" and asks a new ParserLETV for the address for
					// that id.
					String cid_match = StrUtil.findSubStrByReg(content, "cid\":\"\\d+");
					String cid = StrUtil.findEndSubStrByReg(cid_match,"\\d+",true);
						// With no digits found, this returns without trying the li name=" route.
						if(cid==null)return;
					Log.i("letvid",cid);
						 ParserLETV letv = new ParserLETV();
						video_url_tmp = letv.getVideoUrlById2(cid);
						if (video_url_tmp != null && video_url_tmp.indexOf("ttp://") > 0) {
							video_url = video_url_tmp;
							return;
						}
					}if(content.indexOf("li name=\"")>0){
						// 9 is the length of li name=", so the id is the text up to the next
						// quote.
						content = content.substring(content.indexOf("li name=\"") + 9);
						content = content.substring(0, content.indexOf("\""));
						video_url_tmp = getVideoInfo(content);
						if (video_url_tmp != null && video_url_tmp.indexOf("ttp://") > 0)
							video_url = video_url_tmp;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getLastVideoUrl(String pageURL, int chapterIndex) {
		if (pageURL == null)
			return null;
		pre_do(pageURL);
		return video_url;
	}
	@Override
	public int getChaptersCount(String pageURL) {
		// Does no fetch. It gives 1 only if a previous call in this instance set video_url.
		return video_url != null ? 1 : chaptersCount;
	}
	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		if (pageURL == null)
			return null;
		pre_do(pageURL);
		if (video_url != null) {
			List<String> urls = new ArrayList<String>();
			urls.add(video_url);
			return urls;
		}
		return null;
	}
	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		return null;
	}
	

}
