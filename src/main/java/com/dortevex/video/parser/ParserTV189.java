/*
 * Resolves a page address into play addresses keyed by quality label. parser derives a program id
 * and episode index from the address and fills the play-info request. getRealPlayURL then pulls
 * each <url> element out of the reply with a regular expression and keys its CDATA address by the
 * cr attribute. getVideoPlayUrl picks 720P, then 1080P, then 450P. parserTV, parserMovie and
 * getPlayUrl build the same kind of request and read it through a DOM parser. pre_do caches the
 * chosen list in ret, which getLastVideoUrl and getChaptersCount read.
 */
package com.dortevex.video.parser;

import android.util.Log;

import com.dortevex.util.HTTPUtil;
import com.dortevex.util.StrUtil;
import com.dortevex.util.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParserTV189 extends AbstractParser {

	/**
	 * The list chosen by the last pre_do; init resets it to null.
	 */
	List<String> ret = null;

	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		if (pageURL == null)
			return null;
		HashMap<String, List<String>> map = parser(pageURL);
		if (map == null)
			return null;
		// The preference order is 720P, 1080P, 450P. A reply with only other cr labels gives null.
		List<String> urlList = map.get("720P");
		if (urlList == null) {
			urlList = map.get("1080P");
		}
		if (urlList == null) {
			urlList = map.get("450P");
		}
		return urlList;
	}

	public HashMap<String, List<String>> parserTV(String url) {

		if (url == null)
			return null;
		// The last path part minus its four-character suffix is the episode index, and the part
		// before it is the program id, so .../123/4.htm gives pid 123 and indexid 4.
		String[] domains = url.split("/");
		String file = domains[domains.length - 1];
		String index = file.substring(0, file.length() - 4);
		String vid = domains[domains.length - 2];
		String url2 = "http://pgmsvr.tv189.cn/program/getVideoPlayInfo?pid="
				+ vid + "&indexid=" + index + "&nocache=237";
		try {
			return getPlayUrl(url2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public HashMap<String, List<String>> parserMovie(String url) {
		if (url == null)
			return null;
		// The last path part minus four characters is the program id and indexid is fixed at 1, so
		// 555.htm gives 555. Any failure is printed and becomes null.
		String[] domains = url.split("/");
		String vid = domains[domains.length - 1];
		vid = vid.substring(0, vid.length() - 4);
		String url2 = "http://pgmsvr.tv189.cn/program/getVideoPlayInfo?pid="
				+ vid + "&indexid=1&nocache=237";
		try {
			return getPlayUrl(url2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		String xml = "http://pgmsvr.tv189.cn/program/getVideoPlayInfo?pid=%s&indexid=%y&nocache=%z";
		String pid = "";
		String indexid = "1";
		String nocache = "237";
		// Addresses matching this condition use the last segment before its first dot as pid, with
		// indexid 1. Other addresses containing tv/ use the second-to-last segment as pid and the
		// last segment as indexid. Anything else sends an empty pid.
		if (pageURL.indexOf("yx") >= 0
				|| pageURL.indexOf("qnk.tv189.com") >= 0) {
			String[] ss = pageURL.split("/");
			pid = ss[ss.length - 1].split("\\.")[0];
		} else if (pageURL.indexOf("tv/") >= 0) {
			String[] ss = pageURL.split("/");
			pid = ss[ss.length - 2];
			indexid = ss[ss.length - 1].split("\\.")[0];
		}
		xml = xml.replace("%s", pid).replace("%y", indexid).replace("%z",
				nocache);
		Log.i("ParserTV189", xml);
		return getRealPlayURL(xml);
	}

	public HashMap<String, List<String>> getRealPlayURL(String xml) {
		HashMap<String, List<String>> map = new HashMap<String, List<String>>();
		String temp = HTTPUtil.doGet(xml, HTTPUtil.getDefaultUserAgent());
		// Each match is one whole url element. For <url cr="720P"
		// tm="9"><![CDATA[A&end=300]]></url>, the text between cr= and tm= with quotes removed
		// gives key 720P, and stripping the wrapper and &end=300 gives address A.
		List<String> urls = StrUtil.findAllStrByReg(temp, "<url(.*?)</url>");
		for (int i = 0; i < urls.size(); i++) {
			String url = urls.get(i);
			String last_url = url.substring(url.indexOf("<![CDATA["),
					url.length());
			String[] cr_array = url.split("cr=");
			String cr = cr_array[1].split("tm=")[0].trim().replace("\"", "");
			String play_url = last_url.replace("></url>", "")
					.replace("<![CDATA[", "").replace("]]", "")
					.replace("&end=300", "");
			List<String> list = new ArrayList<String>();
			list.add(play_url);
			// A repeated cr label overwrites the earlier entry, so each key holds one address.
			map.put(cr, list);
		}
		return map;

	}

	public HashMap<String, List<String>> getPlayUrl(String url) throws Exception {
		if (url == null)
			return null;
		Log.i("ParserTV189---getPlayUrl", url);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// keep the remote document from pulling in external entities
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		DocumentBuilder db = dbf.newDocumentBuilder();

		// The DocumentBuilder fetches the address and parses it directly.
		Document document = db.parse(url);
		NodeList nodes = document.getChildNodes();
		List<Node> nodeUrl = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			nodeUrl = XMLUtil
					.findNodeByTag(nodes.item(i), "url", true);
		}
		Log.i("url node--", nodeUrl.size() + "");
		Node attrNode = null;
		HashMap<String, List<String>> ret = new HashMap<String, List<String>>();
		for (int i = 0; i < nodeUrl.size(); i++) {
			// Each url element's text becomes a one-item list under its cr attribute value; the
			// check below only guards the log calls.
			Node node = nodeUrl.get(i);
			attrNode = node.getAttributes().getNamedItem("cr");

			List<String> temp = new ArrayList<String>();
			temp.add(node.getTextContent());
			ret.put(attrNode.getNodeValue(), temp);

			if (attrNode != null && node != null
					&& attrNode.getNodeValue() != null
					&& node.getTextContent() != null) {
				Log.i("node-k-", attrNode.getNodeValue());
				Log.i("node-v-", node.getTextContent());
			}

		}
		return ret;
	}

	/**
	 * Runs the inherited pre_do, then caches the preferred list in ret. If that throws, the
	 * exception is printed and ret keeps its previous value.
	 */
	protected void pre_do(String pageURL) {
		super.pre_do(pageURL);
		try {
			ret = getVideoPlayUrl(pageURL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the first address of the preferred list is returned; index is not used.
	 */
	@Override
	public String getLastVideoUrl(String pageURL, int index) {
		if (pageURL == null)
			return null;
		pre_do(pageURL);
		if (ret == null || ret.size() <= 0)
			return null;
		return ret.get(0);
	}

	/**
	 * Returns one when a list was found, otherwise the inherited chaptersCount.
	 */
	@Override
	public int getChaptersCount(String pageURL) {
		pre_do(pageURL);
		if (ret == null || ret.size() <= 0)
			return chaptersCount;
		return 1;
	}

	@Override
	public void init() {
		super.init();
		ret = null;
	}

	public static void main(String[] args) {
		String pageurl = "http://qnk.tv189.com/v/movie/200594.htm";
		ParserTV189 tv189 = new ParserTV189();
		System.out.println(tv189.getVideoPlayUrl(pageurl));
	}
}
