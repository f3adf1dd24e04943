/*
 * Sends app messages to LogUtil; the info level always uses the tag "cupad".
 */
package common.log.core;

import support.logging.core.LogUtil;

/**
 * print uses LogUtil's default log call, and printInfo logs at info level under the app's tag.
 */
public class LogPrinter {
    public static void print(String message) {
        LogUtil.log(message);
    }

    public static void printInfo(String message) {
        LogUtil.info("cupad", message);
    }
}
