/*
 * Stand-in for ByteDance AppLog's logger callback (see AppLog): gets each recorded event.
 */
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable t);
}
