/*
 * Holds the inputs for one parse: page URL, vendor, an ad-skip flag, a definition setting and
 * nested credential maps, with getters and setters only.
 */
package com.dortevex.video.parser;

import java.util.Map;

public class VideoParseParam {
	/**
	 * String constants for vendor names and credential field names.
	 */
	static final String PASSPORT_VENDOR_XUNLEI="xunlei";
	static final String PASSPORT_VENDOR_DOTEE="dotee";
	static final String PASSPORT_NAME="login_name";
	static final String PASSPORT_PASSWORD="pass_word";
	boolean skip_ad=false;
	int definition_setting=0;
	
	String vendor=null;
	String pageURL=null;
	/**
	 * Maps a string key to a map of string pairs; null until set.
	 */
	Map<String,Map<String,String> > passport=null;
	
	public int getDefinition_setting() {
		return definition_setting;
	}
	public void setDefinition_setting(int definition_setting) {
		this.definition_setting = definition_setting;
	}
	public boolean isSkip_ad() {
		return skip_ad;
	}
	public void setSkip_ad(boolean skip_ad) {
		this.skip_ad = skip_ad;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getPageURL() {
		return pageURL;
	}
	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}
	public Map<String, Map<String, String>> getPassport() {
		return passport;
	}
	public void setPassport(Map<String, Map<String, String>> passport) {
		this.passport = passport;
	}
}
