/*
 * Resolves a letv page to a single play address. pre_do fetches the page, takes the number after
 * "vid:", and passes it to getVideoUrlById2. That method loads the v_xml document for the id,
 * parses the JSON inside its <playurl> element and picks the first address from a dispatch stream.
 * The result is kept in video_url, which getLastVideoUrl and getVideoPlayUrl read after calling
 * pre_do. ParserIFENG calls getVideoUrlById2 directly on its own instance. getVideoUrlById is a
 * separate route through the <typeurl> element and a second request.
 */
package com.dortevex.video.parser;

import android.util.Log;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserLETV extends AbstractParser {
	String video_url = null;
	final String xml_url = "http://www.letv.com/v_xml/%s.xml";

	public void init() {
		super.init();
		video_url = null;
	}

	@Override
	public void pre_do(String pageURL) {
		super.pre_do(pageURL);
		try {
			String content = HTTPUtil.doGet(pageURL);
			if (content != null) {
				// Two steps: the first finds a "vid:1868248"-style match, and the second keeps
				// only the digits, "1868248".
				String vid = StrUtil.findEndSubStrByReg(content, "vid:\\d+",true);
				vid = StrUtil.findEndSubStrByReg(vid, "\\d+",true);
				if (vid != null) {
					Log.i("vid", vid);
					video_url = getVideoUrlById2(vid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getVideoUrlById2(String id){
		
		try {

			String url = xml_url.replace("%s", id);
			String content = HTTPUtil.doGet(url);
			if (content == null)
				return null;
			else {
				String play_url_end="</playurl>";
				String play_url_start="<playurl>";
				// A missing tag makes substring throw, and StringIndexOutOfBoundsException is not
				// caught here.
				String tmp = content.substring(content.indexOf(play_url_start)+play_url_start.length(),content.indexOf(play_url_end));
				// Drops the CDATA wrapper and every backslash so the escaped JSON text parses.
				tmp=tmp.replace("<![CDATA[", "").replace("]]>", "").replace("\\", "");
				JSONObject json_Obj = new JSONObject(tmp);
				JSONObject dispatch = json_Obj.getJSONObject("dispatch");
				// Without a "1000" stream, or with an empty one, the "350" stream is used.
				JSONArray jsonArray = dispatch.optJSONArray("1000");
				if(jsonArray==null || jsonArray.length()<=0){
					// getJSONArray throws JSONException when "350" is also missing. The catch
					// below handles it and the method returns null.
					jsonArray = dispatch.getJSONArray("350");
				}
				if(jsonArray!=null && jsonArray.length()>0){
					// Also stores the address in this instance's video_url field, besides
					// returning it.
					video_url = jsonArray.getString(0);
					return video_url;
				}
				return null;
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	public String getVideoUrlById(String id) {
		try {

			String url = xml_url.replace("%s", id);
			String content = HTTPUtil.doGet(url);
			if (content == null)
				return null;
			else {
				Log.i("content", content);
				String play_url_end="</typeurl>";
				String play_url_start="<typeurl>";
				String tmp = content.substring(content.indexOf(play_url_start)+play_url_start.length(),content.indexOf(play_url_end));
				tmp=tmp.replace("<![CDATA[", "").replace("]]>", "");
				String[] split = tmp.split("&");
				tmp = split[split.length-1].replace("%3A",":").replace("%2F", "/").replace("%3F","?").replace("%3D", "=").replace("%26","&").replace("low=","").replace("high=","");
				if (tmp == null)
					return null;
				else {
					Log.i("video_play_info", tmp);
					// A value under 20 characters is treated as no address. The last "url":"..."
					// value in the backslash-stripped XML is used instead.
					if(tmp.length()<20){
						 tmp = StrUtil.findEndSubStrByReg(content.replace("\\", ""), "\"url\":\"(.*?)\"",true);
						 String [] tmpArray = tmp.split("\"");
						 tmp=tmpArray[tmpArray.length-1];
					}
					
					String json_content = HTTPUtil.doGet(tmp);
					if (json_content == null)
						return null;
					else {
						Log.i("json_content", json_content);
						JSONObject json_Obj = new JSONObject(json_content);

						video_url = json_Obj.getString("location");
						// A "location" shorter than 3 characters is treated as missing; a longer
						// one is returned with its backslashes removed.
						if (video_url != null && video_url.length() >= 3) {
							video_url = video_url.replace("\\", "");
							return video_url;
						} else
							return null;
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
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
		// Does no fetch. It gives 1 only when an earlier call on this instance stored an address.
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

	public static void main(String[] args) throws Exception {

		String pageurl = "http://www.letv.com/ptv/vplay/1868248.html";

		ParserLETV letv = new ParserLETV();
		System.out.println(letv.getVideoPlayUrl(pageurl).toString());

	}

}
