/*
 * Gives the tests the pieces of Android they need: the application, polling waits that may run the
 * main looper, counts of sent broadcasts and logged lines, a check for Timer threads, and an
 * IMService built from the start request the SDK makes. Every wait polls about every 20 ms until
 * its deadline and fails the test on timeout. The IMService is held in a static field and built at
 * most once while the class stays loaded; later calls return the same service.
 */
package com.iqiyi.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.hcim.service.IMService;
import com.iqiyi.hcim.utils.HCPrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What Android and the news app do around the plug-in in the tests. */
public final class Host {

    /**
     * Set by the first startImService call and reused afterwards.
     */
    private static IMService imService;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for condition, running what other threads posted to the main thread meanwhile. */
    public static void await(String what, BooleanSupplier condition, long seconds) {
        await(what, condition, seconds, true);
    }

    /** Waits for condition and leaves the main thread's queue alone, so no bound service connects meanwhile. */
    public static void awaitWithoutMain(String what, BooleanSupplier condition, long seconds) {
        await(what, condition, seconds, false);
    }

    /**
     * Checks condition on each pass, idling the main looper first when runMain is set so posted
     * work and broadcasts run before the check. E.g. seconds 10 sets a deadline 10000 ms ahead, at
     * most about 500 passes at 20 ms apiece.
     */
    private static void await(String what, BooleanSupplier condition, long seconds, boolean runMain) {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            if (runMain) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // Reached only when the deadline passed with condition still false.
        fail("timed out waiting for " + what);
    }

    public static long broadcasts(String action) {
        return broadcasts(action, i -> true);
    }

    /** How many broadcasts with action were sent that match. */
    public static long broadcasts(String action, Predicate<Intent> match) {
        // Runs what is queued on the main thread first, so broadcasts sent from it are recorded
        // before counting.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        synchronized (sent) { // other threads of the plug-in send meanwhile
            // Filters a copy so the stream never walks the recorded list while it grows.
            sent = new ArrayList<>(sent);
        }
        return sent.stream().filter(i -> action.equals(i.getAction()) && match.test(i)).count();
    }

    /** Whether a retry timer of the push SDK (a java.util.Timer thread) is running. */
    public static boolean retryTimerRunning() {
        // Matches any thread named with the "Timer-" prefix that java.util.Timer gives its threads
        // by default, so a Timer started by any other code also counts.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Timer-"));
    }

    /** Whether the tag logged a line containing text. */
    public static boolean logged(String tag, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // Matches text as a substring of any message ShadowLog holds for tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /**
     * Creates IMService once the SDK has stored its config and asked for the service, as Android
     * would on startService.
     */
    public static IMService startImService() {
        // Only the first call waits and builds the service; later calls return it at once.
        if (imService == null) {
            // The start request is looked for only after the SDK's stored config is non-empty, up
            // to 30 seconds.
            await("the SDK config", () -> !HCPrefUtils.getConfig(app()).isEmpty(), 30);
            // Only the head of the started-service queue is checked, and peek leaves it there. If
            // another service was started first, this wait times out.
            await("startService(IMService)", () -> {
                Intent intent = shadowOf(app()).peekNextStartedService();
                return intent != null && IMService.class.getName().equals(intent.getComponent().getClassName());
            }, 30);
            // getNextStartedService takes that intent off the queue, and the service is built with
            // it and has onCreate run.
            imService = Robolectric.buildService(IMService.class, shadowOf(app()).getNextStartedService()).create().get();
        }
        return imService;
    }
}
