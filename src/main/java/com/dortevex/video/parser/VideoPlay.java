/*
 * Holds a parse result: ad URLs, a list of VideoItemPlay entries and an item count that defaults
 * to 1.
 */
package com.dortevex.video.parser;

import java.util.List;

public class VideoPlay {
	/**
	 * Definition levels numbered 1 to 4; these static fields are not final, so they can be
	 * reassigned.
	 */
	static int DEFINITION_FULL=1;
	static int DEFINITION_SUPPER=2;
	static int DEFINITION_HIGH=3;
	static int DEFINITION_NORMAL=4;
	
	
	int video_item_num =1;
	List<String> ads=null;
	List<VideoItemPlay> videos=null;
	
	public List<String> getAds() {
		return ads;
	}
	public void setAds(List<String> ads) {
		this.ads = ads;
	}
	public List<VideoItemPlay> getVideos() {
		return videos;
	}
	public void setVideos(List<VideoItemPlay> videos) {
		this.videos = videos;
	}
	public int getVideo_item_num() {
		return video_item_num;
	}
	public void setVideo_item_num(int video_item_num) {
		this.video_item_num = video_item_num;
	}
}
