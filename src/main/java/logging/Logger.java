package logging;

import android.util.Log;

/**
 * The reader's log, written to the Android log.
 */
public class Logger {

    /**
     * Created once along with the class, and every caller shares this instance.
     */
    private static final Logger INSTANCE = new Logger();

    public static Logger instance() {
        return INSTANCE;
    }

    /**
     * Logs an error under the given tag, with the stack trace of the cause.
     */
    public void error(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
