/*
 * Fetches Sina video addresses through pre_do. pre_do reads the page's vid, preferring ipad_vid
 * and falling back when that is "0" or absent. It then parses the v_play XML for that vid and
 * stores its <url> nodes in nodeUrl and their count in chaptersCount. Every public query calls
 * pre_do again before reading that shared state, and init clears nodeUrl; parser is not supported
 * and returns null.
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
import org.xml.sax.SAXException;

public class ParserSINA extends AbstractParser{

	
	String xml_url = "http://v.iask.com/v_play.php?vid=%s";
	/**
	 * Holds the <url> nodes from the latest pre_do and is read by getLastVideoUrl and
	 * getVideoPlayUrl.
	 */
	List<Node> nodeUrl = null;
	
	@Override
	protected void pre_do(String pageURL){
		if(pageURL!=null){
			super.pre_do(pageURL);
			try {
				String content=HTTPUtil.doGet(pageURL);
				if(content!=null){
					String vid=StrUtil.findSubStrByReg(content, "ipad_vid:'\\d+");
					vid=StrUtil.findEndSubStrByReg(vid, "\\d+", true);
					// The second pattern also accepts a "digits|digits" vid form.
					if("0".equals(vid)||vid==null){
						vid=StrUtil.findSubStrByReg(content, "vid :'\\d+\\|*\\d*',");
						vid=StrUtil.findEndSubStrByReg(vid, "\\d+", true);
					}
					Log.i("vid", vid);
					// A null vid makes replace throw here, and the generic catch below handles it.
					String url=xml_url.replace("%s", vid);
					if(url!=null){
						Log.i("ParserSINA---getPlayUrl", url);
						// The XML is parsed straight from the URL, so the parser does the fetch.
						DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
						// keep the remote XML from pulling in external entities, where the parser allows it
						try {
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (ParserConfigurationException ignored) {
						}
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document document = db.parse(url);
					    NodeList nodes= document.getChildNodes();
					    // nodeUrl is reassigned for each top-level child, so only the result for
					    // the last child is kept.
					    for (int i = 0; i < nodes.getLength(); i++) {
						    nodeUrl = XMLUtil.findNodeByTag(nodes.item(i), "url",true);
						}
					    if(nodeUrl!=null){
					    	Log.i("url node -size--", String.valueOf(nodeUrl.size()));
					    	chaptersCount=nodeUrl.size();
					    }
					}
				}
				
		    } catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	@Override
	public String getLastVideoUrl(String pageURL, int index) {
		String url=null;
		if(pageURL==null){
			return null;
		}
		pre_do(pageURL);
		// The index must lie between 0 and chaptersCount - 1.
		if(index<chaptersCount&&index>=0){
			if(nodeUrl!=null){
				Node node=nodeUrl.get(index);
				if(node!=null&&node.getTextContent()!=null){
					Log.i("node-url", node.getTextContent());
					url=node.getTextContent() ;
				}
			}
		}
		return url;
	}

	@Override
	public int getChaptersCount(String pageURL) {
		if(pageURL==null)
			return 0;
		pre_do(pageURL);
		return chaptersCount;
	}

	@Override
	public List<String> getVideoPlayUrl(String pageURL) {
		if(pageURL==null)
			return null;
		pre_do(pageURL);
		if(nodeUrl!=null){
			List<String> urls=new ArrayList<String>();
			// Nodes that are null or have no text are skipped, so the result can be shorter than
			// chaptersCount.
			for(int i=0;i<nodeUrl.size();i++){
				Node node=nodeUrl.get(i);
				if(node!=null&&node.getTextContent()!=null){
					Log.i("node-url", node.getTextContent());
					urls.add(node.getTextContent());
				}
			}
			return urls;
		}
		return null;
	}

	@Override
	public HashMap<String, List<String>> parser(String pageURL) {
		return null;
	}
	
	@Override
	public void init(){
		super.init();
		nodeUrl = null;
	}
	
	
	public static void main(String[] args){
		String pageURL = "http://video.sina.com.cn/m/xinshu_61739349.html";
		ParserSINA sina = new ParserSINA();
		System.out.println(sina.getVideoPlayUrl(pageURL));
	}

}
