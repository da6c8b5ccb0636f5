/*
 * Resolves direct segment URLs for a video page whose play-list API returns JSON describing
 * numbered segments. pre_do cuts the video id out of the page URL and parse_youku_by_code fetches
 * the play list, keeping its first data entry, the chosen format ("mp4", else "flv") and the
 * segment count in instance fields. getVideoUrlByData builds one segment URL from that state, so
 * one of those two methods must run first. getVideoPlayUrl prefers an M3U8 address from ParserM3U8
 * and only falls back to the per-segment URLs.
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

public class ParserYOUKU extends AbstractParser{
	
	/**
	 * getVideoUrlByData passes the values for these placeholders as a list in the order sid,
	 * segment hex, format, file id, key.
	 */
	final String last_url="http://f.youku.com/player/getFlvPath/sid/%S0_%S1/st/%S2/fileid/%S3?K=%S4&hd=1";
	final String json_url="http://v.youku.com/player/getPlayList/VideoIDS/%S0";
	String video_format="mp4";
	String seed=null;
	String sid=null;
	JSONObject data=null;
	
	/**
	 * Clears per-video state so a reused instance does not carry over the data or format of a
	 * previous video.
	 */
	@Override
	public void init() {
		super.init();
		seed=null;
		sid=null;
		data=null;
		video_format="mp4";
	}
	
	public List<String> outside_parser_one_in_all(String code){
		parse_youku_by_code(code);
		return post_do();
	}
	
	private void parse_youku_by_code(String code){
		try {
			List<String> paras=new ArrayList<String>();
			paras.add(code);
			String jsonURL=StrUtil.getReplaceStr(json_url, paras);
			if(jsonURL!=null){
				Log.i("jsonURL", jsonURL);
				String content=HTTPUtil.doGet(jsonURL);
				if(content!=null){
					Log.i("content", content);
					JSONObject jsonObj = new JSONObject(content);
					// Only the first element of the "data" array is kept.
					JSONArray jsonArr = (JSONArray)jsonObj.get("data");
					data = (JSONObject)jsonArr.get(0);
					if(data!=null){
						JSONObject video_files=(JSONObject)data.get("segs");
						JSONArray mp4s=null;
						if(video_files!=null){
							 try{
							 // In org.json, get on a missing key throws JSONException, which is
							 // what triggers the flv fallback.
							 mp4s = (JSONArray)video_files.get(video_format);
							 }catch(Exception e){//no segments in the current format, fall back to flv
								video_format="flv";
								mp4s = (JSONArray)video_files.get(video_format);
							}
							Log.i("video_files", video_files.toString());
							// One chapter per segment of the chosen format.
							if(mp4s!=null)
								chaptersCount=mp4s.length();
						}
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
		try{
			// Example: ".../id_XNDA1OTUzNDYw.html" gives "XNDA1OTUzNDYw"; a URL without ".html"
			// makes substring throw, which is printed and leaves the state unchanged.
			String vid=pageURL.substring(pageURL.indexOf("id_")+3,pageURL.indexOf(".html"));

			if(vid!=null){
				Log.i("vid", vid);
				parse_youku_by_code(vid);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	@Override
	public String getLastVideoUrl(String pageURL, int index) {
		if(pageURL==null)
			return null;
		// The play list is fetched again on every call.
		pre_do(pageURL);
		return getVideoUrlByData(index);
	}

	@Override
	public int getChaptersCount(String pageURL) {
		if(pageURL==null)
			return 0;
		pre_do(pageURL);
		return chaptersCount;
	}
	private String getVideoUrlByData(int index){
		String video_url=null;
		if(data==null)
			return null;
		try {
			JSONObject video_files=(JSONObject)data.get("segs");
			JSONArray mp4s = (JSONArray)video_files.get(video_format);
			if(mp4s==null)
				return null;
			if(index>=mp4s.length()||index<0)
				return null;
			// two-digit upper-case hex segment number
			String _hex=Integer.toHexString(index);
			if(index<=15)
				_hex="0"+_hex;
			_hex=_hex.toUpperCase(); 		
			JSONObject mp4 = (JSONObject)mp4s.get(index);
			String k=genKey(mp4.getString("k"),mp4.getString("k2"));
			String time=mp4.getString("seconds");
			
			seed=data.getString("seed");
			if(seed==null){ 
				return null;//seed is needed ,must exist;
			}
			Log.i("seed", seed);
			// A fresh random sid is made for every segment URL.
			sid=genSid();
			if(sid==null)
				return null;
			Log.i("sid", sid);
			String fileId=data.getJSONObject("streamfileids").getString(video_format);
			
			// The stream file id decodes to a string whose characters 8 and 9 are replaced by the
			// segment hex, e.g. "abcdefghXXrest" with "0A" becomes "abcdefgh0Arest".
			String last_fileid=getFileID(fileId,Double.parseDouble(seed));
			String head=last_fileid.substring(0,8);
			String end=last_fileid.substring(10);
			last_fileid=head+_hex+end;
			List<String> list=new ArrayList<String>();
			list.add(sid);
			list.add(_hex);
			list.add(video_format);
			list.add(last_fileid);
			list.add(k);
			video_url=StrUtil.getReplaceStr(last_url, list);
			
			if(video_url==null){
				return null;
			}
			if(time!=null&&time.trim().length()>0)
				video_url+="&seconds="+time;
			Log.i("video_url", video_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return video_url;
	}
	
	/**
	 * Builds URLs for all segments in order; an entry is null where getVideoUrlByData could not
	 * build one. The format is reset to "mp4" afterwards.
	 */
	private List<String> post_do(){
		List<String> videoURLs = new ArrayList<String>();
		if(data==null)
			return null;
		try {
			JSONObject video_files=(JSONObject)data.get("segs");
			JSONArray mp4s = (JSONArray)video_files.get(video_format);
			for(int index=0;index<mp4s.length();index++){
				videoURLs.add(getVideoUrlByData(index));
			}
			video_format="mp4";
			return videoURLs;
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	private String getM3U8Url(String pageURL){
		return ParserM3U8.getYoukuM3U8(pageURL);
	}
	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		
		if(pageURL==null ){
			return null;
		}
		String m3u8 = getM3U8Url(pageURL);
		if (m3u8 != null)
		{
			List<String> temp = new ArrayList<String>();
			temp.add(m3u8);
			return temp;
		}
		
		pre_do(pageURL);
		return post_do();
	}
	
	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		return null;
	}
	private String genSid(){
		
		// Gives 1000 to 1998; the next line gives 1000 to 9999, and both are appended to the
		// current time in milliseconds.
		int  my_ran1= (int)(Math.floor(Math.random()*999)+1000);
		int  my_ran2= (int)(Math.floor(Math.random()*9000)+1000);
		return (System.currentTimeMillis()+""+my_ran1+my_ran2);
	}
	
	private String getFileID(String fileid,double seed){
		String mixed=getFileIDMixString(seed);
		// Each "*"-separated number indexes the shuffled string; e.g. "3*0" takes its characters 3
		// and 0.
		String ids[]=fileid.split("\\*");
		StringBuilder realId=new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			int idx=Integer.parseInt(ids[i]);
			realId.append(mixed.charAt(idx));
		}
		return realId.toString();
	}
	
	/**
	 * Deterministic shuffle of the 68 source characters: each step advances seed =
	 * (seed*211+30031) mod 65536 and scales it to the remaining length to pick and remove one
	 * character. Example: seed 0 becomes 30031, floor(30031/65536*68) = 31, so 'F' comes first.
	 */
	private String getFileIDMixString(double seed){
		StringBuilder mixed=new StringBuilder();
		StringBuilder source=new StringBuilder("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ/\\:._-1234567890");
		int len=source.length();
		
		for(int i=0;i<len;i++){
			seed=(seed*211+30031)%65536;
			int index=(int)Math.floor(seed/65536*source.length());
			mixed.append(source.charAt(index));
			source.deleteCharAt(index);
		}
		return mixed.toString();
	}
	
	private String genKey(String key1,String key2){
		// key2 is not used; the key is key1 as is
		 return key1;
	}
	
	public static void main(String[] args) {
			String pageurl="http://v.youku.com/v_show/id_XNDA1OTUzNDYw.html";
			 ParserYOUKU youku=new ParserYOUKU();
			 System.out.println(youku.getVideoPlayUrl(pageurl).toString());
	}

}
