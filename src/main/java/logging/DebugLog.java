/*
 * Sends every logging call through write, which writes one Log.d line tagged "JalveBex". The line
 * starts with the name of the method that was called, followed by its arguments. The many methods
 * differ only in that leading word, so error, warning and exception calls are also logged at debug
 * priority, and none of them is filtered.
 */
package logging;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's logging facade: every call site names what it records; all of them write one debug line
 * to the Android log under the tag "JalveBex".
 */
public final class DebugLog {

    private DebugLog() {
    }

    /**
     * deepToString shows nested arrays by their contents instead of an identity hash, and shows a
     * null element as "null". With no arguments only the word is written: begin() logs "begin",
     * and begin("scan", 2) logs "begin [scan, 2]".
     */
    private static void write(String what, Object[] values) {
        Log.d("JalveBex", values.length == 0 ? what : what + " " + Arrays.deepToString(values));
    }

    public static void begin(Object... values) {
        write("begin", values);
    }

    public static void d(Object... values) {
        write("d", values);
    }

    public static void debug(Object... values) {
        write("debug", values);
    }

    /**
     * Despite the name, this writes at debug priority through Log.d, the same as every other
     * method here.
     */
    public static void e(Object... values) {
        write("e", values);
    }

    public static void entry(Object... values) {
        write("entry", values);
    }

    public static void error(Object... values) {
        write("error", values);
    }

    public static void errorCode(Object... values) {
        write("errorCode", values);
    }

    public static void errorValue(Object... values) {
        write("errorValue", values);
    }

    /**
     * A Throwable argument is printed with its toString, which gives its class and message but no
     * stack trace.
     */
    public static void exception(Object... values) {
        write("exception", values);
    }

    public static void field(Object... values) {
        write("field", values);
    }

    public static void info(Object... values) {
        write("info", values);
    }

    public static void ioError(Object... values) {
        write("ioError", values);
    }

    public static void log(Object... values) {
        write("log", values);
    }

    public static void logBulbShot(Object... values) {
        write("logBulbShot", values);
    }

    public static void logBusy(Object... values) {
        write("logBusy", values);
    }

    public static void logCall(Object... values) {
        write("logCall", values);
    }

    public static void logDebug(Object... values) {
        write("logDebug", values);
    }

    public static void logDefault(Object... values) {
        write("logDefault", values);
    }

    public static void logEntry(Object... values) {
        write("logEntry", values);
    }

    public static void logError(Object... values) {
        write("logError", values);
    }

    public static void logErrorCode(Object... values) {
        write("logErrorCode", values);
    }

    public static void logEventTime(Object... values) {
        write("logEventTime", values);
    }

    /**
     * Logs like exception, with the leading word "logException"; the stack trace is likewise not
     * written.
     */
    public static void logException(Object... values) {
        write("logException", values);
    }

    public static void logFailure(Object... values) {
        write("logFailure", values);
    }

    public static void logFocusError(Object... values) {
        write("logFocusError", values);
    }

    public static void logInfo(Object... values) {
        write("logInfo", values);
    }

    public static void logInterrupted(Object... values) {
        write("logInterrupted", values);
    }

    public static void logLoadError(Object... values) {
        write("logLoadError", values);
    }

    public static void logMissing(Object... values) {
        write("logMissing", values);
    }

    public static void logMissingProperty(Object... values) {
        write("logMissingProperty", values);
    }

    public static void logNullProperty(Object... values) {
        write("logNullProperty", values);
    }

    public static void logObject(Object... values) {
        write("logObject", values);
    }

    public static void logProgress(Object... values) {
        write("logProgress", values);
    }

    public static void logPropertyError(Object... values) {
        write("logPropertyError", values);
    }

    /**
     * Response codes are printed as plain decimal numbers, because deepToString gives no hex
     * formatting.
     */
    public static void logResponseCode(Object... values) {
        write("logResponseCode", values);
    }

    public static void logResult(Object... values) {
        write("logResult", values);
    }

    public static void logResultCode(Object... values) {
        write("logResultCode", values);
    }

    public static void logSessionLoad(Object... values) {
        write("logSessionLoad", values);
    }

    public static void logSkip(Object... values) {
        write("logSkip", values);
    }

    public static void logStatus(Object... values) {
        write("logStatus", values);
    }

    public static void logStep(Object... values) {
        write("logStep", values);
    }

    public static void logSuccess(Object... values) {
        write("logSuccess", values);
    }

    public static void logTimerStart(Object... values) {
        write("logTimerStart", values);
    }

    public static void logUnexpectedNull(Object... values) {
        write("logUnexpectedNull", values);
    }

    public static void logValue(Object... values) {
        write("logValue", values);
    }

    public static void logVerbose(Object... values) {
        write("logVerbose", values);
    }

    public static void logWarning(Object... values) {
        write("logWarning", values);
    }

    public static void mark(Object... values) {
        write("mark", values);
    }

    public static void report(Object... values) {
        write("report", values);
    }

    public static void reportError(Object... values) {
        write("reportError", values);
    }

    public static void reportException(Object... values) {
        write("reportException", values);
    }

    /**
     * Writes one debug line like the others; nothing here reacts to the missing window beyond
     * logging it.
     */
    public static void reportMissingWindow(Object... values) {
        write("reportMissingWindow", values);
    }

    public static void skip(Object... values) {
        write("skip", values);
    }

    public static void skipped(Object... values) {
        write("skipped", values);
    }

    public static void trace(Object... values) {
        write("trace", values);
    }

    public static void traceProgress(Object... values) {
        write("traceProgress", values);
    }

    public static void traceProperty(Object... values) {
        write("traceProperty", values);
    }

    /**
     * Warnings also go to Log.d, so any filter set at warning level hides them along with the rest
     * of this class's output.
     */
    public static void warn(Object... values) {
        write("warn", values);
    }

}
