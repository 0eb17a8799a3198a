/*
 * Writes leveled messages to a java.util.logging logger, always at warning level, each prefixed
 * with the caller's file name, line and method. Each public method compares its fixed level
 * against logLevel and forwards to logWarning, which adds the prefix.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

public class AppLogger {
    public static Logger logger = Logger.getLogger("LogUtil");

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int ERROR = 4;

    public static int logLevel;

    public static void logException(Throwable e) {
        // A message passes when its level is at or above logLevel: with the default 0 everything
        // passes, and after setLogLevel(3) only errors pass.
        if (ERROR >= logLevel) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer, true));
            logWarning(writer.toString());
        }
    }

    public static void logDebug(String msg) {
        if (DEBUG >= logLevel) {
            logWarning(msg);
        }
    }

    public static void logDebug(String msg, Object... args) {
        if (DEBUG >= logLevel) {
            // With no args the message is passed on unformatted, so a literal % in it is not read
            // as a format specifier.
            if (args.length == 0) {
                logWarning(msg);
            } else {
                logWarning(String.format(msg, args));
            }
        }
    }

    public static void logVerbose(String msg, Object... args) {
        if (VERBOSE >= logLevel) {
            if (args.length == 0) {
                logWarning(msg);
            } else {
                logWarning(String.format(msg, args));
            }
        }
    }

    // 前缀为调用者的文件名、行号和方法名
    public static void logWarning(String message) {
        StackTraceElement[] sts = new Throwable().fillInStackTrace().getStackTrace();
        // Index 0 is this method and 1 its caller, so 2 names whoever called logDebug, logVerbose
        // or logException; a direct call here reports the caller's caller.
        StackTraceElement st = sts[2];
        message = String.format("[%s,%d,%s] %s", st.getFileName(), st.getLineNumber(), st.getMethodName(), message);
        logger.warning(message);
    }

    /**
     * 设置日志优先级
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
