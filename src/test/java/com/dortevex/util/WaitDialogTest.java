/*
 * Drives WaitDialog under Robolectric with a job that returns and one that throws, then checks the
 * event the handler got and which dialogs are open. runUntilHandled pumps the main looper until
 * the handler has run or about five seconds of sleep have passed.
 */
package com.dortevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WaitDialogTest {
    /**
     * JUnit makes a new instance for each test, so this starts null, and the handler's first
     * message ends the wait loop.
     */
    String event;

    private WaitDialog runUntilHandled(final RuntimeException failure) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaitDialog dialog = new WaitDialog(activity, message -> event = message, "title", "content", Const.EVENT_PARSE, "it failed") {
            protected void job() {
                if (failure != null) throw failure;
            }
        };
        // The loop runs at most 250 rounds of 20 ms. If the handler never runs, the assertions
        // below fail rather than the test hanging.
        for (int i = 0; i < 250 && event == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return dialog;
    }

    @Test
    public void aJobThatEndsTellsTheHandlerAndClosesTheDialog() throws InterruptedException {
        WaitDialog dialog = runUntilHandled(null);
        assertEquals(Const.EVENT_PARSE, event);
        assertFalse(dialog.progressDialog.isShowing());
    }

    @Test
    public void aJobThatThrowsShowsTheErrorTellsTheHandlerAndClosesTheDialog() throws InterruptedException {
        WaitDialog dialog = runUntilHandled(new RuntimeException("job failed"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The failure text given to the constructor is what the alert shows, and the handler still
        // gets the event.
        assertEquals("it failed", shadowOf(alert).getMessage());
        assertTrue(alert.isShowing());
        assertEquals(Const.EVENT_PARSE, event);
        assertFalse(dialog.progressDialog.isShowing());
    }
}
