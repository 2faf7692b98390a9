/*
 * Launches one activity under Robolectric against a local BookServer, then prints the visible text
 * of its views, its notifications and the files under the books' root. start saves the server's
 * root URL in the app's settings, builds the intent from system properties, and creates and sets
 * up the activity. It then calls run, which advances the main looper for the wait time before
 * printing. If tap is set, find locates the first AdapterView, a row is clicked and run prints
 * again. print and find both walk the view tree depth first from the window's decor view.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import bookserver.BookServer;

/**
 * Starts the app as Android would, under Robolectric, with the stand-in book server running, and
 * prints what the screen holds. Properties: activity (the launcher by default), extras, tap, wait;
 * see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, so the root must be read back from the server.
        BookServer server = new BookServer(0).start();
        Application app = RuntimeEnvironment.getApplication();
        Utils.insertSharedPrefernceStringValues(app, Constants.SETTINGS, Constants.SERVER_ROOT, server.getRoot());
        // Reports 100000 total, free and available blocks for external storage, so StatFs reads of
        // that directory see free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        String name = System.getProperty("activity");
        Intent intent = name == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // extras is a comma-separated list of key=value items, and a :bool or :long key suffix
        // picks the extra's type, else it is a String. For example, id:long=42,title=A puts long
        // 42 under id and "A" under title. An item without "=" is skipped, and split("=", 2) keeps
        // any later "=" in the value.
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] pair = extra.split("=", 2);
            if (pair.length == 2) {
                // Everything from the first colon is cut, so an unknown suffix such as :int still
                // shortens the key but the value stays a String.
                String key = pair[0].replaceAll(":.*", "");
                if (pair[0].endsWith(":bool")) intent.putExtra(key, Boolean.parseBoolean(pair[1]));
                else if (pair[0].endsWith(":long")) intent.putExtra(key, Long.parseLong(pair[1]));
                else intent.putExtra(key, pair[1]);
            }
        }
        // asSubclass throws ClassCastException for a class that is not an Activity, and setup()
        // takes the activity through create, start, resume and visible before get returns it.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        System.out.println("Started " + intent.getComponent().getClassName() + ", book server at " + server.getRoot());
        run(activity);
        if (System.getProperty("tap") != null) {
            AdapterView<?> list = find(activity.getWindow().getDecorView());
            // tap is a zero-based row that is passed as both position and id, but getChildAt
            // counts only the rows currently laid out as child views.
            int row = Integer.parseInt(System.getProperty("tap"));
            list.performItemClick(list.getChildAt(row), row, row);
            run(activity);
        }
        server.stop();
    }

    private static void run(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("wait", 3);
        while (System.currentTimeMillis() < end) {
            // Each pass moves the paused main looper's clock 100 ms and then sleeps 20 ms of real
            // time, letting other threads post results. With wait=3 there are at most 150 passes,
            // so the looper's clock can move up to 15 s ahead.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("---- screen of " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        for (Notification n : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT));
        }
        if (!Constants.ALLBOOKROOTPATH.isEmpty()) {
            // Files.walk throws if the root does not exist, and try-with-resources closes its
            // directory handles.
            try (Stream<Path> files = Files.walk(Paths.get(Constants.ALLBOOKROOTPATH))) {
                files.filter(Files::isRegularFile).forEach(file -> System.out.println("book file: " + file));
            }
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Only children of an AdapterView get two extra spaces, so indentation marks list
            // rows, not general nesting.
            print(((ViewGroup) view).getChildAt(i), view instanceof AdapterView ? indent + "  " : indent);
        }
    }

    /**
     * Searches depth first in child order and returns the first AdapterView met, which may be the
     * root itself, without looking inside it. Returns null when there is none.
     */
    private static AdapterView<?> find(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
