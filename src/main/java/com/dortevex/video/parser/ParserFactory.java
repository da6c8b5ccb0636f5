/*
 * Turns a vendor name into a parser instance, reusing instances through a static map. A null
 * vendor or an unmatched name gets a new Parser4All, which is never stored. Matched names are
 * stored under their upper-case form. Cached parsers are shared by every caller, so any fields a
 * parser keeps carry over from one call to the next.
 */
package com.dortevex.video.parser;

import java.util.HashMap;
import java.util.Map;

public class ParserFactory {
	
	/**
	 * Created on the first call with a non-null vendor. Entries are keyed by the upper-cased
	 * vendor name.
	 */
	static public Map<String, Parser> cache = null;
	public static Parser getParserInstance(String vendor) {
		Parser parser = null;
		if (vendor == null) {
			parser = new Parser4All();
		} else {
			if (cache == null) {
				cache = new HashMap<String, Parser>();
			}
			// The lookup uses the name exactly as passed, but entries are stored upper-cased.
			// "SOHU" is found from its second call onward. "sohu" misses every time, so each call
			// builds a new ParserSOHU and replaces the "SOHU" entry.
			parser = cache.get(vendor);

			// Upper-casing makes the stored key uniform. The equalsIgnoreCase tests would match
			// either way.
			String _vendor = vendor.toUpperCase();
			if (parser == null) {
				if (_vendor.equalsIgnoreCase("TV189")) {
					parser = new ParserTV189();
					cache.put(_vendor, parser);
				} else if (_vendor.equalsIgnoreCase("SOHU")) {
					parser = new ParserSOHU();
					cache.put(_vendor, parser);
				} else if (_vendor.equalsIgnoreCase("SINA")) {
					parser = new ParserSINA();
					cache.put(_vendor, parser);
				} else if (_vendor.equalsIgnoreCase("IFENG")) {
					parser = new ParserIFENG();
					cache.put(_vendor, parser);
				} else if (_vendor.equalsIgnoreCase("163") || _vendor.equalsIgnoreCase("Netease")) {
					parser = new Parser163();
					cache.put(_vendor, parser);
				} else if (_vendor.equalsIgnoreCase("TUDOU")) {
					parser = new ParserTUDOU();
					cache.put(_vendor, parser);
				} else if (_vendor.equalsIgnoreCase("KU6")) {
					parser = new ParserKU6();
					cache.put(_vendor, parser);
				} else if (_vendor.equalsIgnoreCase("LETV")) {
					parser = new ParserLETV();
					cache.put(_vendor, parser);
				} else if (_vendor.equalsIgnoreCase("YOUKU")) {
					parser = new ParserYOUKU();
					cache.put(_vendor, parser);
				} else if (_vendor.equalsIgnoreCase("QQ")) {
					parser = new ParserQQ();
					cache.put(_vendor, parser);
				} else if (_vendor.equalsIgnoreCase("M1905")) {
					parser = new ParserM1905();
					cache.put(_vendor, parser);
				} else if (_vendor.equalsIgnoreCase("QIYI")) {
					parser = new ParserQiYi();
					cache.put(_vendor, parser);
				}else if (_vendor.equalsIgnoreCase("FUNSHION")) {
					parser = new ParserFunshion();
					cache.put(_vendor, parser);
				}else if(_vendor.equalsIgnoreCase("UMIWI")){
					parser = new ParserUMiWi();
					cache.put(_vendor, parser);
				}else if(_vendor.equalsIgnoreCase("EOL")){
					parser = new ParserEOL();
					cache.put(_vendor, parser);
				}else if(_vendor.equalsIgnoreCase("YINYUETAI")){
					parser = new ParserYinYueTai();
					cache.put(_vendor, parser);
				}else if(_vendor.equalsIgnoreCase("LIVE_SOHU")){
					parser = new ParserSOHULIVE();
					cache.put(_vendor, parser);
				}else if(_vendor.equalsIgnoreCase("CNTV")){
					parser = new ParserCNTV();
					cache.put(_vendor, parser);
				}else if(_vendor.equalsIgnoreCase("PPS")){
					parser = new ParserPPS();
					cache.put(_vendor, parser);
				}else if(_vendor.indexOf("56")>=0){
					parser =new Parser56();
					cache.put(_vendor, parser);
				}else if(_vendor.equalsIgnoreCase("bilibili")){
					parser =new ParserBilibili();
					cache.put(_vendor, parser);
				}else if(_vendor.equalsIgnoreCase("XUNLEI_LIXIAN") || _vendor.indexOf("LIXIAN")>=0 ){
					parser = new ParserXunleiLixian();
					cache.put(_vendor, parser);
				} else {
					// Not cached, so every unmatched name creates a new Parser4All on each call.
					parser = new Parser4All();
				}
			}
		}
		
		
		return parser;
	}
}
