/*
 * Contract each site parser implements: raw map parse, chapter count, play URLs, URL by index,
 * state reset.
 */
package com.dortevex.video.parser;

import java.util.HashMap;
import java.util.List;

public interface Parser {

    HashMap<String, List<String>> parser(String pageURL);

    int getChaptersCount(String pageURL);

    List<String> getVideoPlayUrl(String pageURL);

    String getLastVideoUrl(String pageURL, int index);

    void init();
}
