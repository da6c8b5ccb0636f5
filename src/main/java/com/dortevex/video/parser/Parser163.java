/*
 * Maps a play-page URL to a per-video XML descriptor, reads it with DOM, and keeps the text of the
 * first flv element as the single video address. Each of the three lookup methods calls pre_do
 * first. pre_do resets state through init and then refills video_url, so results reflect only the
 * latest page. The instance therefore holds per-call state between pre_do and the read that
 * follows it. parser returns null.
 */
package com.dortevex.video.parser;

import android.util.Log;

import com.dortevex.util.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Parser163  extends AbstractParser {
    final String xml_url = "http://live.ws.126.net/movie/%S0/%S1/%S2_%S3.xml";
    String video_url = null;

    public Parser163(){}
    protected void pre_do(String pageURL){
        super.pre_do(pageURL);
        if (pageURL == null) return;

        Log.i("Parser163-pre_do", pageURL);
        try{
            String[] seg = pageURL.replace(".html", "").split("/");
            // Uses the last three path segments after '.html' is removed; a path ending
            // 'a/b/c.html' becomes 'a/b/2_c'.
            String last = seg[seg.length-3] + "/" + seg[seg.length - 2] +"/" + "2_" + seg[seg.length-1];
            String video_page_url= "http://live.ws.126.net/movie/"+ last +".xml";

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // remote document: do not expand entity references
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Parses straight from the URL, so this does network I/O on the calling thread.
            Document document = db.parse(video_page_url);
            NodeList nodes = document.getChildNodes();
            List<Node> nodeUrl = null;
            // Each top-level child replaces nodeUrl, so only the search under the last top-level
            // node is kept.
            for(int i=0; i < nodes.getLength(); i++){
                Node node = nodes.item(i);
                nodeUrl = XMLUtil.findNodeByTag(node, "flv", true);
            }
            // With no top-level nodes, nodeUrl stays null and the method returns with video_url
            // still null from init.
            if ( nodeUrl != null) {
                Log.i("url node -size--" , String.valueOf(nodeUrl.size()));
            }else return;
            if (nodeUrl != null && nodeUrl.size() > 0) {
                video_url = nodeUrl.get(0).getTextContent();
            }
            if (video_url != null) {
                Log.i("video_url", "" + video_url);
            }
        } catch (DOMException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    @Override
    public String getLastVideoUrl(String pageURL, int index) {
        if (pageURL == null){
            return null;
        }
        pre_do(pageURL);
        return video_url;
    }

    @Override
    public int getChaptersCount(String pageURL) {

        if (pageURL == null){
            return 0;
        }
        pre_do(pageURL);

        // Returns 1 when an address was found, otherwise chaptersCount, which init has just reset
        // to 0.
        return (video_url != null)? 1 : chaptersCount;
    }

    @Override
    public List<String> getVideoPlayUrl(String pageURL) {

        if (pageURL == null){
            return null;
        }
        pre_do(pageURL);
        // A failed lookup gives null rather than an empty list.
        if (video_url != null){
            List<String> urls = new ArrayList<String>();
            urls.add(video_url);
            return urls;
        }else {
            return null;
        }
    }

    @Override
    public HashMap<String, List<String>> parser(String pageURL) {
        return null;
    }


    /**
     * Clearing video_url matters because pre_do calls init before each fetch; otherwise a failed
     * fetch would return the previous page's address.
     */
    public void init(){
        super.init();
        video_url = null;
    }

    public static void main(String[] args) {
        String pageURL = "http://v.163.com/movie/2006/2/V/E/M7SP3QUET_M7SP3T0VE.html";
        Parser163 parser163 = new Parser163();
        System.out.println(parser163.getVideoPlayUrl(pageURL));
    }

}
