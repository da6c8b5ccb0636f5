package com.dortevex.video.parser;

import android.util.Log;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParserKU6 extends AbstractParser {
	final String json_url = "http://v.ku6.com/fetchVideo4Player/%S0.html";
	String[] video_urls = null;
	
	public void init(){
		super.init();
		video_urls = null;
	}

	private String readPageVideoInfo(String pageURL) {
		try {
			String pre_do_content = HTTPUtil.doGet(pageURL);
			if (pre_do_content == null)
				return null;
			else {
				Log.i("pre_do_content", pre_do_content);
				// 12 is the length of "A.VideoInfo="; the block runs to the first ";". With no
				// marker, indexOf gives -1, substring throws, and the catch returns null, which
				// starts the commvid route.
				pre_do_content = pre_do_content.substring(pre_do_content.indexOf("A.VideoInfo="));
				pre_do_content = pre_do_content.substring(12, pre_do_content.indexOf(";"));

				String data = pre_do_content;
				data = data.replace("\\u003a", ":").replace("\\u002e", ".").replace("\\u002c", "D-S").replace("\\u002d",
						"-");

				if (data == null)
					return null;
				else {
					Log.i("data", data);
					// The +5 skips "f":" including the opening quote. The field ends just before
					// ","r.
					video_urls = data.substring(data.indexOf("\"f\":") + 5, data.indexOf("\",\"r")).split("D-S");

					String last_video_url_1 = null;
					if (video_urls != null) {
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < video_urls.length; i++) {
							// video_urls keeps the plain addresses; only this returned string
							// carries the ?rate=1500 suffix.
							sb.append(video_urls[i]).append("?rate=1500").append(";");
						}

						chaptersCount = video_urls.length;

						last_video_url_1 = sb.toString();
						Log.i("last_video_url_1", last_video_url_1);
						return last_video_url_1;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private void fetchVideoByCommvid(String pageURL) {
		try {
			String pre_do_content = HTTPUtil.doGet(pageURL);
			if (pre_do_content != null) {
				Log.i("pre_do_content", pre_do_content);
				String cvid = StrUtil.findSubStrByReg(pre_do_content, "commvid:\"\\w+\"");
				// For commvid:"abc", the text from the first quote is "abc" in quotes, and
				// stripping the quotes leaves abc.
				cvid = cvid.substring(cvid.indexOf("\"")).replace("\"", "");
				if (cvid != null) {
					Log.i("cvid", cvid);

					List<String> strs = new ArrayList<String>();
					strs.add(cvid);
					String url = StrUtil.getReplaceStr(json_url, strs);
					
					String data = HTTPUtil.doGet(url);
					if (data != null) {
						data = data.replace("\\u003a", ":").replace("\\u002e", ".").replace("\\u002c", "D-S").replace(
								"\\u002d", "-");

						Log.i("data", data);
						// The same decoding as the inline route, but here the "f" field ends
						// before ","a".
						video_urls = data.substring(data.indexOf("\"f\":") + 5, data.indexOf("\",\"a\"")).split("D-S");
						chaptersCount = video_urls.length;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void pre_do(String pageURL) {
		super.pre_do(pageURL);
		// The commvid route runs only when the inline route returns null, including when it threw
		// partway.
		if (readPageVideoInfo(pageURL) == null)
			fetchVideoByCommvid(pageURL);
	}

	@Override
	public String getLastVideoUrl(String pageURL, int chapterIndex) {
		if (pageURL == null)
			return null;
		pre_do(pageURL);
		String last_video_url=null;
		// An index outside 0..length-1, or no addresses, gives null.
		if (video_urls != null && chapterIndex < video_urls.length && chapterIndex >= 0) 
			last_video_url = video_urls[chapterIndex];
		return last_video_url;
	}

	@Override
	public int getChaptersCount(String pageURL) {
		if (pageURL == null)
			return 0;
		pre_do(pageURL);
		
		// The count set by whichever route filled video_urls during this pre_do.
		return chaptersCount;
	}

	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		if (pageURL == null)
			return null;
		pre_do(pageURL);
		// A null or empty array gives null rather than an empty list, so ParserFacade's retry
		// applies.
		if(video_urls!=null && video_urls.length>0){
			List<String> urls = new ArrayList<String>();
			for (int i = 0; i < video_urls.length; i++) {
				urls.add(video_urls[i]);
			}
			return urls;
		}
		return null;
	}

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		// Always null, so this parser's results come only through the other methods.
		return null;
	}

}
