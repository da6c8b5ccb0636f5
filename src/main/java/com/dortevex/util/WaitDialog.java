/*
 * Shows a modal progress dialog, runs the subclass's job() on a background thread, and on
 * completion passes the stored event string to the MessageHandler and dismisses the dialog. An
 * exception from job() posts an alert with the supplied error text. The completion message is
 * still sent afterwards, so the callback runs whether the job succeeded or failed. The worker and
 * the UI side communicate only through the handler field.
 */
package com.dortevex.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public abstract class WaitDialog {


    ProgressDialog progressDialog = null;
    MessageHandler messageHandler = null;
    String event = null;

    public WaitDialog(final Context c, MessageHandler messageHandler, String title, String content, String event, final String error) {
        progressDialog = ProgressDialog.show(c, title, content);
        this.messageHandler = messageHandler;
        this.event = event;
        // launch
        Thread waitThread = new Thread() {
            public void run() {
                try {
                    job();
                } catch (Exception e) {
                    // The alert is shown on the main thread, before the completion message.
                    handler.post(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(c).setTitle("错误").setMessage(error)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    }).show();
                        }
                    });
                }
                // 最后通知进程框完成
                Message msg = new Message();
                // Sent after the try/catch so completion fires on both the success and failure
                // paths.
                msg.what = MESSAGETYPE_01;
                handler.sendMessage(msg);
            }
        };
        // Field initializers, including handler, run before this constructor body, so the worker
        // always finds handler set.
        waitThread.start();

    }

    /**
     * Runs on the worker thread, so it must not touch views directly.
     */
    protected abstract void job();

    protected static final int MESSAGETYPE_01 = 0;
    /**
     * 消息处理对象
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGETYPE_01:
                    // The callback runs before the dialog is dismissed.
                    messageHandler.handle(event);
                    progressDialog.dismiss();
            }
        }
    };
}
