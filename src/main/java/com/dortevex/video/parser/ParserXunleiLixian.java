/*
 * Resolves a playable stream address for a link, such as a magnet URI, through a remote
 * cloud-playback service that needs a logged-in session. getVideoPlayUrl first calls tryGet with
 * the session id and user id held in static fields, so all instances share one login. If that
 * gives nothing, login fetches a check code, posts a hashed password and stores the new session
 * cookies, and the resource request is retried once. The JSONP reply is then unwrapped and the
 * vod_url of the last vodinfo_list entry is returned.
 */
package com.dortevex.video.parser;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserXunleiLixian extends AbstractParser{
	
	/**
	 * Session values shared by every instance; tryGet makes a request only when both are non-null.
	 */
	static String  sessionid=null;
	static String  user_id=null;
	/**
	 * Check code and verify key from the most recent login, read back by
	 * getRequestResourceCookie2.
	 */
	static String  check_result=null;
	static String  v_key=null;
	
	/**
	 * Each %s-prefixed token is a named placeholder that getResource swaps out with
	 * String.replace; none of them is a format specifier.
	 */
	String resource_url="http://i.vod.xunlei.com/req_get_method_vod?url=%surl&video_name=%svideo_name&platform=1&userid=%suserid&vip=1&sessionid=%ssessionid&cache=%scache&from=vlist&jsonp=XL_CLOUD_FX_INSTANCEqueryBack";
	String check_url="http://dynamic.lixian.vip.xunlei.com/login?cachetime=%d&from=0";
	
	/**
	 * Returns null without any network call until a login has set both session fields, which makes
	 * getVideoPlayUrl log in.
	 */
	private String tryGet(String pageUrl){
		String info=null;
		if(sessionid!=null && user_id!=null){
			info=getResource(pageUrl);
			
		}
		return info;
	}
	

	/**
	 * Any exception is printed and swallowed, and the caller then retries getResource with
	 * whatever session fields are set.
	 */
	private void login(String user_name,String pass_word){
		try{
			String tmp_code_url="http://login.xunlei.com/check?u=%s&cachetime="+System.currentTimeMillis();
			tmp_code_url=tmp_code_url.replace("%s", user_name);
			System.out.println(tmp_code_url);
			HTTPUtil.doGet(tmp_code_url, HTTPUtil.getDefaultUserAgent());
			String check_result=HTTPUtil.getCookie("xunlei.com", "check_result");
			String key=HTTPUtil.getCookie("xunlei.com", "VERIFY_KEY");
			// Only the part after the first colon is kept, e.g. a cookie "0:ABCD" gives "ABCD".
			check_result=check_result.split(":")[1];
			System.out.println(check_result);
			// The sent hash is md5(md5(md5(password)) + check code), so only a hash salted with
			// this login's code goes out.
			String md5_password=StrUtil.md5(StrUtil.md5(pass_word));
			md5_password=StrUtil.md5(md5_password+check_result);
			String login_url="http://login.xunlei.com/sec2login/";
			StringBuffer sb=new StringBuffer();
			sb.append("u").append("=").append(user_name);
			sb.append("&p=").append(md5_password);
			sb.append("&verifycode=").append(URLEncoder.encode(check_result,"utf-8"));
			String params=sb.toString();
			// Blanks the session cookies and supplies the check code and verify key obtained from
			// the check request.
			String header="lsessionid=; luserid=; sessionid=; usrname=; nickname=; usernewno=; userid=; vip_paytype=; blogresult=; check_result="+check_result+"; VERIFY_KEY="+key;
			Map<String,String> headers=new HashMap<String,String>();
			headers.put("Cookie", header);			
			String resp=HTTPUtil.doPost(login_url, params, headers);
			System.out.println(resp);
			// The cookies set by the login reply are read back from HTTPUtil's cookie store into
			// the shared static fields.
			sessionid=HTTPUtil.getCookie("xunlei.com", "sessionid");
			user_id=HTTPUtil.getCookie("xunlei.com", "userid");
			
			// These assign the static fields through the instance.
			this.check_result=check_result;
			this.v_key=key;
		}catch (Exception se){
			se.printStackTrace();
		}
	}
	
	/**
	 * Replaces placeholder tokens with cookies stored for the domain and with the static login
	 * values, writing check_result back with a "0:" prefix. String.replace throws on a null value,
	 * so any missing cookie or login value ends in the catch and gives null.
	 */
	public String getRequestResourceCookie2(){
		String cookie_str=null;
		try{
		cookie_str="usernewno=%susernewno; usrname=; VERIFY_KEY=%sVERIFY_KEY; " +
		"sex=%ssex; jumpkey=%sjumpkey;" +
		" upgrade=0; usernick=viewer%40mail.example; isvip=%sisvip; score=%sscore;" +
		" check_result=%scheck_result; onlinetime=0; safe=0; isspwd=%sisspwd; " +
		"sessionid=%ssessionid; active=0; " +
		"nickname=viewer%40mail.example; downfile=0; userid=%suserid;" +
		" logintype=1; blogresult=0; usertype=0; downbyte=0; order=%sorder; pagenum=1";
		
		cookie_str=cookie_str.replace("%susernewno", HTTPUtil.getCookie("xunlei.com", "usernewno"));
		cookie_str=cookie_str.replace("%ssex", HTTPUtil.getCookie("xunlei.com", "sex"));
		cookie_str=cookie_str.replace("%sjumpkey", HTTPUtil.getCookie("xunlei.com", "jumpkey"));
		cookie_str=cookie_str.replace("%sscore", HTTPUtil.getCookie("xunlei.com", "score"));
		cookie_str=cookie_str.replace("%sisvip", HTTPUtil.getCookie("xunlei.com", "isvip"));
		cookie_str=cookie_str.replace("%sisspwd", HTTPUtil.getCookie("xunlei.com", "isspwd"));
		cookie_str=cookie_str.replace("%ssessionid", sessionid);
		cookie_str=cookie_str.replace("%suserid", user_id);
		
		cookie_str=cookie_str.replace("%sVERIFY_KEY", v_key);
		cookie_str=cookie_str.replace("%scheck_result", "0:"+check_result);
		cookie_str=cookie_str.replace("%sorder", HTTPUtil.getCookie("xunlei.com", "order"));
		// URL-encoding turns an @ in the user name into %40, matching the form of the template
		// text it replaces.
		cookie_str=cookie_str.replace("viewer%40mail.example", URLEncoder.encode(getUserName(), "utf-8"));
		}catch (Exception e){
			e.printStackTrace();
			cookie_str=null;
		}
		return cookie_str;
	}
	/**
	 * Needs both session fields set by login; String.replace throws on null.
	 */
	public String getRequestResourceCookie(){
		String cookie_str="lsessionid=%slsessionid; luserid=%sluserid";
		cookie_str=cookie_str.replace("%slsessionid", sessionid);
		cookie_str=cookie_str.replace("%sluserid", user_id);
		return cookie_str;
	}
	/**
	 * Fills the template with the page URL encoded as UTF-8, an empty video name, the shared
	 * session values and the current time in milliseconds as a cache value, then sends it with a
	 * fixed Referer. A reply containing "error_msg" anywhere after its first character counts as
	 * failure and yields null.
	 */
	public String getResource(String pageURL){
		String info=null;
		try {
			String current_resource_url=resource_url.replace("%surl", URLEncoder.encode(pageURL, "utf-8"));
			current_resource_url=current_resource_url.replace("%svideo_name", "");
			current_resource_url=current_resource_url.replace("%suserid", user_id);
			current_resource_url=current_resource_url.replace("%ssessionid", sessionid);
			current_resource_url=current_resource_url.replace("%scache", String.valueOf(System.currentTimeMillis()));
			Map<String,String> headers=new HashMap<String,String>();
			headers.put("Referer", "http://203.0.113.6/iplay.html");
			info=HTTPUtil.doGetWithHeaders(current_resource_url, headers);
			if(info !=null && info.indexOf("error_msg")>0)
				info=null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			info=null;
		}
		return info;
	}

	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		// Makes the second fetch happen only after a fresh login, not after a successful first
		// try.
		boolean reLogin=false;
		String info=tryGet(pageURL);
		if(info==null){
			login(getUserName(),getPassword());
			reLogin=true;
		}
		try {
			if(reLogin)
				info=getResource(pageURL);
			if(info==null)
				return null;
			
			// strip the JSONP wrapper
			info=info.replace("XL_CLOUD_FX_INSTANCEqueryBack(","");
			// Drops the closing parenthesis of the JSONP call, so the reply must end exactly with
			// it.
			info=info.substring(0,info.length()-1);
			List<String> m3u8s=new ArrayList<String>();
			JSONObject jsonObj=new JSONObject(info);
			JSONArray urls=jsonObj.getJSONObject("resp").getJSONArray("vodinfo_list");
			// only the last entry of the list is used
			int i=urls.length()-1;
			if(i>=0){
				m3u8s.add(urls.getJSONObject(i).getString("vod_url"));
			}
			// One-element list, or an empty list when vodinfo_list is empty; any parse error
			// instead gives null.
			return m3u8s;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return	null;
	}

	

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		return null;
	}
	/**
	 * Credentials come from the system properties xunlei.username and xunlei.password, with
	 * built-in defaults when unset.
	 */
	public String getUserName(){
		return  System.getProperty("xunlei.username", "viewer@mail.example");
	}
	public String getPassword(){
		return System.getProperty("xunlei.password", "PASSWORD_PLACEHOLDER");
	}

	@Override
	public String getLastVideoUrl(String pageURL, int index) {
		return null;
	}

	@Override
	public int getChaptersCount(String pageURL) {
		return 0;
	}
	public static void main(String[] args)  throws Exception{
		String bt_url="magnet:?xt=urn:btih:c55d350e9e43f46bfbab60df7ee1434ab0818681&dn=%E6%A2%A6%E5%B9%BB%E5%A4%A9%E5%A0%82%C2%B7%E9%BE%99%E7%BD%91%28killman.net%29.%E4%BA%91%E5%9B%BE";
		ParserXunleiLixian lixian=new ParserXunleiLixian();
		System.out.println(lixian.getVideoPlayUrl(bt_url).toString());
	}
}
