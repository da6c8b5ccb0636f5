/*
 * Builds m3u8 playlist addresses for several video sites from a page URL. The Youku variant cuts
 * an id straight out of the URL. The others fetch the page with HTTPUtil.doGet, find an id with
 * string splits or findSubStrByReg, and put it into a fixed address template. getQIYIM3U8 also
 * fetches a metadata address and cuts the m3u8 address out of that response. Several methods set
 * the process-wide "http.agent" property first, and the fetching methods return null when the
 * fetch yields null.
 */
package com.dortevex.video.parser;

import android.util.Log;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserM3U8 {

	static  String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; rv:8.0) Gecko/20100101 Firefox/8.0";
	
	final static String IPAD_USERAGENT = "Mozilla/5.0 (iPad; U; CPU OS 4_3_3 like Mac OS X; en-us) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/5.0.2 Mobile/8J2 Safari/6533.18.5";
	
	public static String getYoukuM3U8(String url){
		// The property is set for the whole process, although this method itself makes no request.
		System.setProperty("http.agent", USER_AGENT);
		// The id is the text between "id_" and ".html", so ".../id_XMTIz.html" gives "XMTIz". If
		// ".html" is missing or comes before "id_", the length is negative and copyValueOf throws.
		int start=url.indexOf("id_")+3;
		int end=url.indexOf(".html");
		int length = end-start;
		char strChar[] = url.toCharArray();
		String vid=String.copyValueOf(strChar, start, length);
		String m3u8_Url="http://v.youku.com/player/getRealM3U8/vid/"+vid+"/type/hd2/video.m3u8";
		return m3u8_Url;
	}
	
	/**
	 * Returns null when the page fetch or the meta fetch yields null, when neither tvid marker is
	 * on the page, or when the meta has no m3u8 address.
	 */
	public static String getQIYIM3U8(String url){
		// "%v" and "%s" are literal markers replaced with String.replace, not format specifiers.
		String meta_url = "http://cache.video.qiyi.com/m/%v/%s/";
		String page=HTTPUtil.doGet(url,HTTPUtil.getDefaultUserAgent());
		String tvid;
		String videoid;
		String result = null;
		if(page!=null && (page.contains("data-player-tvid=\"") || page.contains("tvId\":\""))){
			// The data-player-tvid attribute is preferred, and the tvId JSON field is the
			// fallback.
			if(page.split("data-player-tvid=\"").length>1)
				tvid=page.split("data-player-tvid=\"")[1].split("\"")[0];
			else
				tvid=page.split("tvId\":\"")[1].split("\"")[0];
			// The videoid fallback marker "videoId\":\"" is not part of the guard above.
			if(page.split("data-player-videoid=\"").length>1)
				videoid=page.split("data-player-videoid=\"")[1].split("\"")[0];
			else
				videoid=page.split("videoId\":\"")[1].split("\"")[0];
			meta_url = meta_url.replace("%s", videoid);
			meta_url = meta_url.replace("%v", tvid);
			String metaContent=HTTPUtil.doGet(meta_url,HTTPUtil.getDefaultUserAgent());
			if(metaContent!=null && metaContent.contains("http://meta") && metaContent.contains("m3u8")){
				int start=metaContent.indexOf("http://meta");
				int end=metaContent.indexOf("m3u8")+4;
				int length = end-start;
				char strChar[] = metaContent.toCharArray();
				String m3u8_url=String.copyValueOf(strChar, start, length);
				result = m3u8_url;
			}
		}
		return  result;
	}
	
	public static String getCNTVM3U8(String url){
		System.setProperty("http.agent", USER_AGENT);
		String video_info = HTTPUtil.doGet(url,HTTPUtil.getDefaultUserAgent());
		String m3u8_Url="http://asp.cctv.ccgslb.net/hls/%s/main.m3u8";
		if(video_info!=null){
			// findSubStrByReg returns the whole match, not the capture group, so the prefix and
			// quotes are stripped next: videoCenterId","abc1" becomes abc1.
			String subStr=findSubStrByReg(video_info, "videoCenterId\",\"(.*?)\"");
			if(subStr!=null)
				subStr=subStr.replace("videoCenterId\",\"", "").replace("\"", "");
			if(subStr!=null){
				m3u8_Url=m3u8_Url.replace("%s",subStr);
			}else{
				m3u8_Url = null;
			}
		}else{
			m3u8_Url=null;
		}
		return m3u8_Url;
	}
	
	public static String getSohuM3U8(String url){
		System.setProperty("http.agent", USER_AGENT);
		String video_info = HTTPUtil.doGet(url,HTTPUtil.getDefaultUserAgent());
		String m3u8_Url;
		if(video_info!=null){
			// The form without a space is tried first, then "var vid=". The whole match, such as
			// var vid="123", keeps its digits for the next step.
			String subStr=findSubStrByReg(video_info, "varvid=\"\\d+\"");
			if(subStr==null||"".equals(subStr)){
				subStr=findSubStrByReg(video_info, "var vid=\"\\d+\"");
			}
			
			// When neither pattern matches, subStr is null; findSubStrByReg then returns null for
			// it, so the result is null.
			Log.i("subStr", String.valueOf(subStr));
			String vid=findSubStrByReg(subStr, "\\d+");
			Log.i("vid", String.valueOf(vid));
			if(vid!=null){
				m3u8_Url="http://hot.vrs.sohu.com/ipad"+vid+".m3u8";
			}else{
				m3u8_Url = null;
			}
		}else{
			m3u8_Url = null;
		}
		return m3u8_Url;
	}
	
	/**
	 * Returns the full match (group 0), not any capture group, and returns null when either
	 * argument is null or nothing matches.
	 */
	public static String findSubStrByReg(String source,String reg){
		String result = null;
		if(source !=null && reg !=null){
			Matcher m = Pattern.compile(reg).matcher(source);
			if(m.find()){
				result = m.group();
			}
		}
		return result;
	}
	
	
	public static String getTudouM3U8(String url){
		System.setProperty("http.agent", USER_AGENT);
		String content=HTTPUtil.doGet(url,HTTPUtil.getDefaultUserAgent());
		String m3u8_Url=null;
		if(content!=null){
			String pattern = "vcode: \"(\\S+?)\"";
			List<String> vcodes=StrUtil.findAllStrByReg(content, pattern);
			
			// Runs before the vcode check; a page with no "pic" variable is read as an empty pic.
			String pic=getScriptVarByName("pic", content);
			if(pic==null)
				pic="";
			int start=pic.indexOf(".com")+4;
			int end=pic.lastIndexOf("/");
			int length = end-start;
			
			// A vcode wins over the pic path, and the pic path is used only when it is longer than
			// 11 characters; otherwise the iid is used.
			if(vcodes!=null&&vcodes.size()>0){
				String firstStr = vcodes.get(0).replace("vcode: ", "");
				firstStr = firstStr.replace("\"", "");
				m3u8_Url="http://v.youku.com/player/getRealM3U8/vid/"+firstStr+"/type/hd2/video.m3u8";
			}else if(length>11){
				char[] strChar = pic.toCharArray();
				String vid=String.copyValueOf(strChar, start, length);
				m3u8_Url="http://m3u8.tdimg.com"+vid+"/3.m3u8";
			}else{
				String iid=getScriptVarByName("iid",content);
				// The first nine characters of iid become three path segments, so "123456789"
				// gives "/123/456/789".
				String vid="/"+iid.substring(0,3)+"/"+iid.substring(3,6)+"/"+iid.substring(6,9);
				m3u8_Url="http://m3u8.tdimg.com"+vid+"/3.m3u8";
			}
		}
		
		return m3u8_Url;
	}

	/**
	 * Finds the first occurrence of name anywhere in content and skips it plus two characters. The
	 * value then runs to the next comma, so "pic: 'x.jpg'," gives "x.jpg". A value with no comma
	 * after it makes substring throw.
	 */
	private static String getScriptVarByName(String name,String content){
		String script = content;
		String result = null;
		int begin = script.indexOf(name);
		if (begin == -1){
			return result;
		}
		script = script.substring(begin+name.length()+2);
		int end = script.indexOf(",");
		result = script.substring(0,end).replaceAll("'", "");
		return result.trim();
	}
	
}
