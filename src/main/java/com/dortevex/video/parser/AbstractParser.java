/*
 * Base parser holding a chapter count that pre_do resets through init.
 */
package com.dortevex.video.parser;

public abstract class AbstractParser implements Parser {
    protected int chaptersCount = 0;

    protected void pre_do(String pageURL) {
        init();
    }

    @Override
    public void init(){
        chaptersCount=0;
    }
}
