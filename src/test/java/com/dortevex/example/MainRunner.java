package com.dortevex.example;

import com.dortevex.SiteCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a parser class's main() in the Android host (Robolectric), against the stand-in sites of
 * the tests, which hold every main()'s sample page:
 * mvn -q test -Dtest=MainRunner -Dmain=ParserSINA
 */
@RunWith(RobolectricTestRunner.class)
public class MainRunner extends SiteCase {

    @Test
    public void runMain() throws Exception {
        // The named class needs a static main. The cast passes the empty array as the one argument
        // instead of spreading it as varargs.
        Class.forName("com.dortevex.video.parser." + System.getProperty("main", "ParserSINA"))
                .getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    }
}
