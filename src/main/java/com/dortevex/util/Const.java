/*
 * Declares three string constants naming the GET, PARSE and PLAY events.
 */
package com.dortevex.util;

public interface Const {
    String EVENT_GET = "GET";
    String EVENT_PARSE = "PARSE";
    String EVENT_PLAY = "PLAY";

}
