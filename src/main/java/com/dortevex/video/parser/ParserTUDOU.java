/*
 * Resolves a video page into play addresses collected in best_video. getVideoPlayUrl resets state
 * with init, fetches the page and tries ParserM3U8 first, using the embedded vcode when the page
 * has one. Without a playlist it runs pre_do, which picks an extraction path from the vcode, the
 * last path segment and the page text. step_tudou_2 appends the last entry of an XML-like listing.
 * step_letv_2 decodes an address from a second XML document and passes it to step_letv_3, which
 * appends a JSON location field. The vcode path replaces the list with ParserYOUKU's result.
 */
package com.dortevex.video.parser;

import android.util.Log;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;

public class ParserTUDOU extends AbstractParser {
	final String xml_url = "http://v2.tudou.com/v?it=%S0";

	/**
	 * The results of the current call; init starts each call with an empty list.
	 */
	List<String> best_video = new ArrayList<String>();
	public DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

	@Override
	public void init() {
		super.init();
		best_video = new ArrayList<String>();
	}

	private String getVcode(List<String> strs) {
		if (strs == null || strs.size() < 1)
			return null;
		// Strips the "vcode: " prefix and single quotes from the first match.
		return strs.get(0).replace("vcode: ", "").replace("'", "");
	}

	@Override
	public void pre_do(String pageURL) {
		super.pre_do(pageURL);
		if (pageURL == null || "".equals(pageURL))
			return;
		// s is the last path segment; the branches below take the id from it.
		String[] ss = pageURL.split("/");
		String s = ss[ss.length - 1];

		String temp_doget = HTTPUtil.doGet(pageURL,
				HTTPUtil.getDefaultUserAgent());
		// 判断有没有优酷的VCODE。
		List<String> vcodes = StrUtil.findAllStrByReg(temp_doget,
				"vcode: '(\\S+?)'");

		// A vcode on the page takes priority over any id in the address.
		if (vcodes != null && vcodes.size() > 0) {
			String vcode = getVcode(vcodes);
			System.out.println(vcode);
			step_youku_2(vcode);

		} else if (s.indexOf("i") >= 0) {
			// The id is the text between the first i and the next dot, so segment xi123.html gives
			// 123.
			s = s.split("i")[1].split("\\.")[0];

			step_tudou_2(s);
		} else {
			// Album pages use the segment before its dot as the icode. The iid is the first iid:
			// value in the page text before the icode:"..." marker, read up to the next comma.
			if (pageURL.indexOf("albumplay") >= 0) {
				s = s.split("\\.")[0];
				String node = "icode:\"" + s + "\"";
				temp_doget = HTTPUtil.doGet(pageURL,
						HTTPUtil.getDefaultUserAgent());
				String[] temp_array = temp_doget.split(node);
				String iid = temp_array[0].split("iid:")[1].split(
						",")[0];
				step_tudou_2(iid);
			} else {
				// An address with exactly nine slash-separated parts uses its second-to-last part
				// as a key, and the value after "key": in the page becomes the id for step_letv_2.
				if (ss.length == 9) {
					String tvid = ss[ss.length - 2];
					temp_doget = HTTPUtil.doGet(pageURL,HTTPUtil.getDefaultUserAgent());
					String iid = temp_doget.split("\"" + tvid + "\":")[1]
							.split(",")[0];
					step_letv_2(iid);

				} else {

					temp_doget = HTTPUtil.doGet(pageURL,
							HTTPUtil.getDefaultUserAgent());
					// By default the first iid: value is used. If a partnerIds = { block exists,
					// its last colon-separated value up to the closing brace replaces it and goes
					// to step_letv_2, so {a:1,b:42} gives 42.
					String iid = temp_doget.split("iid:")[1].split(",")[0];

					if (temp_doget.indexOf("partnerIds = {") >= 0) {
						String[] ids = temp_doget.split("partnerIds =")[1]
								.split("isPlayPage")[0].split(":");
						iid = ids[ids.length - 1].split("}")[0];
						step_letv_2(iid);
					} else {
						step_tudou_2(iid);
						
					}
					
				}

			}
			

		}
		

	}

	private void step_youku_2(String vcode) {
		ParserYOUKU youku = new ParserYOUKU();
		List<String> urls = youku.outside_parser_one_in_all(vcode);
		best_video = urls;
		
	}

	public String step_tudou_2(String id) {
		String best_url = "";
		if (id != null && !"".equals(id)) {
			String url = "http://v2.tudou.com/v?it=%s";
			url = url.replace("%s", id.replace("\n", ""));
			Log.i("ParserTUDOU", url);
			String temp_video_info = HTTPUtil.doGet(url,
					HTTPUtil.getDefaultUserAgent());
			// After &amp; is unescaped, the reply is split on </f> and the text after the first >
			// of the second-to-last piece is taken. <v><f a>u1</f><f b>u2</f></v> gives u2.
			temp_video_info = temp_video_info.replace("&amp;", "&");
			String[] ss = temp_video_info.split("</f>");
			best_url = (ss[ss.length - 2].split(">")[1]);
		}
		// An empty id still appends an empty string, so each call adds exactly one entry.
		best_video.add(best_url);
		return best_url;
	}

	public String step_letv_2(String id) {
		String best_url = "";
		if (id != null && !"".equals(id)) {
			String url = "http://www.letv.com/v_xml/%s.xml".replace("%s", id);
			String video_url_info = HTTPUtil.doGet(url,
					HTTPUtil.getDefaultUserAgent());
			String get_url_info = video_url_info;
			// The typeurl text, with its CDATA wrapper removed, is a query string. Its last
			// &-separated part has a few percent escapes decoded and any low= or high= label
			// dropped.
			video_url_info = video_url_info.split("<typeurl>")[1].split("</typeurl>")[0].replace("<![CDATA[", "").replace("]]>", "");
			String[] ss = video_url_info.split("&");
			video_url_info = ss[ss.length - 1].replace("%3A", ":").replace("%2F", "/")
					.replace("%3F", "?").replace("%3D", "=").replace("%26", "&").replace("low=", "").replace("high=","");
			
			// If the result has no ttp after its first character, the url value inside mmsJson is
			// used instead, with its backslashes removed.
			if(video_url_info.indexOf("ttp") <= 0){
				video_url_info = get_url_info.split("<mmsJson>")[1].split("</mmsJson>")[0].split("\"url\":\"")[1].split("\"}]")[0].replace("\\", "").replace("\\", "");
			}
			
			best_url = video_url_info;
		}
		Log.i("ParserTUDOU", best_url);
		// step_letv_3 adds the entry to best_video; this method does not.
		return step_letv_3(best_url);
	}
	/**
	 * Fetches the decoded address and reads its location field. A JSON failure is printed and an
	 * empty string is appended instead.
	 */
	public String step_letv_3(String url){
		String best_url = "";
		if(url != null && !"".equals(url)) {
			String video_info = HTTPUtil.doGet(url, HTTPUtil.getDefaultUserAgent());
			
			try {
				JSONObject json_all = new JSONObject(video_info);
				best_url = json_all.getString("location").replace("\\", "");
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		
		best_video.add(best_url);
		return best_url;
	}

	@Override
	public String getLastVideoUrl(String pageURL, int index) {
		if (pageURL == null)
			return null;
		pre_do(pageURL);
		return best_video.get(index);
	}

	@Override
	public int getChaptersCount(String pageURL) {
		if (pageURL == null)
			return 0;
		pre_do(pageURL);
		// Reports one whenever best_video is non-null after pre_do, and falls back to the
		// inherited chaptersCount only when it is null.
		if (best_video != null)
			return 1;
		return chaptersCount;
	}
	
	private String getM3U8Url(String pageURL) {
		return ParserM3U8.getTudouM3U8(pageURL);
	}

	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		if (pageURL == null)
			return null;
		init();
		String temp_doget = HTTPUtil.doGet(pageURL,
				HTTPUtil.getDefaultUserAgent());
		// 判断有没有优酷的VCODE。
		List<String> vcodes = StrUtil.findAllStrByReg(temp_doget,
				"vcode: '(\\S+?)'");
		String m3u8 = null;
		// A vcode becomes an id_<vcode>.html name for the playlist lookup; without one, the page
		// address itself is used.
		if (vcodes != null && vcodes.size() > 0) {
			String vcode = getVcode(vcodes);
			m3u8 = ParserM3U8.getYoukuM3U8("id_" + vcode + ".html");
		} else {
			m3u8 = getM3U8Url(pageURL);
		}
		// Only when no playlist address is found does the pre_do path run.
		if (m3u8 == null){
			pre_do(pageURL);
		}
		else
			best_video.add(m3u8);

		return best_video;
	}

	/**
	 * This parser has no map output; it answers only through the list methods.
	 */
	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		return null;
	}

	public static void main(String[] args) throws Exception {
		String pageurl = "http://www.tudou.com/albumplay/NZETU1fRvho.html";
		ParserTUDOU tudou = new ParserTUDOU();
		System.out.println(tudou.getVideoPlayUrl(pageurl).toString());
	}
}
