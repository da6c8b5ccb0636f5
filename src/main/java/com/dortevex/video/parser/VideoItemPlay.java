/*
 * Plain holder for one playable item, with getters and setters only: a name, two screenshot URLs,
 * size, duration, integer-keyed URL lists and free-form extra metadata.
 */
package com.dortevex.video.parser;

import java.util.List;
import java.util.Map;

public class VideoItemPlay {
	String name=null;
	String bigshot_url=null;
	String smallshot_url=null;
	
	/**
	 * -1 marks size and duration as not yet set.
	 */
	int file_size=-1;
	int duration=-1;
	
	/**
	 * Integer-keyed lists of URLs; null until set.
	 */
	Map<Integer,List<String> > video_url=null ;
	
	/**
	 * Free-form extra metadata keyed by name; null until set.
	 */
	Map<String,Object> other_meta=null;
	
	
	public Map<String, Object> getOther_meta() {
		return other_meta;
	}
	public void setOther_meta(Map<String, Object> other_meta) {
		this.other_meta = other_meta;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBigshot_url() {
		return bigshot_url;
	}
	public void setBigshot_url(String bigshot_url) {
		this.bigshot_url = bigshot_url;
	}
	public String getSmallshot_url() {
		return smallshot_url;
	}
	public void setSmallshot_url(String smallshot_url) {
		this.smallshot_url = smallshot_url;
	}
	public int getFile_size() {
		return file_size;
	}
	public void setFile_size(int file_size) {
		this.file_size = file_size;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public Map<Integer, List<String>> getVideo_url() {
		return video_url;
	}
	public void setVideo_url(Map<Integer, List<String>> video_url) {
		this.video_url = video_url;
	}
}
