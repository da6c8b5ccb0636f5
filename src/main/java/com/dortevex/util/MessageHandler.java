/*
 * Single-method callback that WaitDialog invokes with its event string when work finishes.
 */
package com.dortevex.util;

public interface MessageHandler {
     void handle(String message);
}
