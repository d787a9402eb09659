// Stand-in: the news app's logger, which the plug-in borrows. Debug output is on; lines go to
// android.util.Log.
package log;

public class Log {

    public static boolean isDebug() {
        return true;
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void d(String tag, String message, Object value) {
        android.util.Log.d(tag, message + value);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
