package com.dortevex.video.parser;

import android.util.Log;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParserIFENG extends AbstractParser {
	/**
	 * StrUtil.getReplaceStr fills %S0, %S1 and %S2 from the list in order.
	 */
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
		// For id "0123abcd" the parts are "c", "cd" and the full id, giving
		// ".../c/cd/0123abcd.xml".
		String str6 = id.substring(id.length() - 2, id.length() - 1);
		String str5 = id.substring(id.length() - 2);
		strs.add(str6);
		strs.add(str5);
		strs.add(id);
		String _url = StrUtil.getReplaceStr(xml_url, strs);
		data = HTTPUtil.doGet(_url);
			if (data == null)
				return null;
			else {
				// 14 skips "VideoPlayUrl=" (13 characters) plus the opening quote.
				data = data.substring(data.indexOf("VideoPlayUrl=") + 14);
				data = data.substring(0, data.indexOf("\""));
			}
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		
		return data;
	}
	
	/**
	 * Tries the id from the page URL, then a cid handed to the LETV parser, then the first "li
	 * name" id on the page.
	 */
	protected void pre_do(String pageURL) {
		super.pre_do(pageURL);
		try {
			String id = pageURL.replace(".shtml", "");
			String[] split = id.split("/");
			String idd = split[split.length - 1];
			String video_url_tmp = getVideoInfo(idd);

			if (video_url_tmp != null && video_url_tmp.indexOf("ttp://") > 0)
				video_url = video_url_tmp;
			else {
				String content = HTTPUtil.doGet(pageURL);
				if(content!=null ){
					Log.i("content",content);
					if(content.indexOf("\"cid\":\"")>0){
					String str1 = StrUtil.findSubStrByReg(content, "cid\":\"\\d+");
					String str2 = StrUtil.findEndSubStrByReg(str1,"\\d+",true);
						// Without a cid number the "li name" fallback is skipped too.
						if(str2==null)return;
					Log.i("letvid",str2);
						 ParserLETV pl = new ParserLETV();
						video_url_tmp = pl.getVideoUrlById2(str2);
						if (video_url_tmp != null && video_url_tmp.indexOf("ttp://") > 0) {
							video_url = video_url_tmp;
							return;
						}
					}if(content.indexOf("li name=\"")>0){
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
		// Only meaningful after pre_do has run; this method does no fetch of its own.
		return video_url != null ? 1 : chaptersCount;
	}
	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		if (pageURL == null)
			return null;
		pre_do(pageURL);
		if (video_url != null) {
			List<String> sb = new ArrayList<String>();
			sb.add(video_url);
			return sb;
		}
		return null;
	}
	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		return null;
	}
	

}
