/*
 * Shared helpers for Robolectric screen tests. The Backend rule starts a fresh test server with
 * one account for each test and may log in through the real login screen before the test runs.
 * Screens are opened through open, which records their controllers in a static list so closeAll
 * can tear them down when the rule finishes. Because network answers arrive on other threads,
 * await alternates between advancing the paused main looper and sleeping on the wall clock until a
 * condition holds or ten seconds pass. The text helpers walk view trees to find, read or click
 * what the user would see.
 */
package com.galvifen.cupad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * What the tests of the screens share: running the main looper, and its clock, while the backend
 * answers.
 */
public final class Screens {
    private Screens() {
    }

    /** The backend stand-in for one test, holding amy@example.com (password secret1). */
    public static class Backend extends org.junit.rules.ExternalResource {
        private final boolean loggedIn;
        /**
         * Public so tests can seed accounts and inspect its log; it is set anew in before for
         * every test.
         */
        public com.galvifen.cupad.host.BackendStandIn server;

        /** With loggedIn, amy logs in through the login screen before the test. */
        public Backend(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }

        @Override
        protected void before() throws Throwable {
            // Each test gets its own server, started before the account is added and before the
            // optional login runs.
            server = com.galvifen.cupad.host.BackendStandIn.start();
            server.addAccount("amy@example.com", "secret1");
            if (loggedIn) logIn("amy@example.com", "secret1");
        }

        @Override
        protected void after() {
            // Screens are torn down before the server goes, and the static list is emptied for the
            // next test.
            closeAll();
            server.stop();
        }
    }

    public static void await(BooleanSupplier done) {
        // The deadline is on the wall clock: about ten seconds of real time, however far the
        // looper's clock moves.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            // Each round moves the main looper's clock 10 ms and runs what falls due, then sleeps
            // 5 ms so background threads can deliver; the failure message carries the latest
            // toast.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Static, so it spans the tests run in the same JVM; closeAll empties it after each Backend
     * rule.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the screen through create, start and resume before it is returned.
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closes the screens a test opened, so that none of them still hears the app's events. */
    public static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            // Screens already destroyed are skipped.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** A private field of the app's own view, as it was drawn. */
    public static Object field(Object target, Class<?> declaring, String name) {
        try {
            // Looks only in the class given, so an inherited field needs the class that declares
            // it; a missing field fails the test.
            java.lang.reflect.Field field = declaring.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the text directly, without any key events.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the looper lets work that the click handler posted finish before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast, or a toast dialog, shows the text. */
    public static void awaitMessage(String text) {
        // Either a toast, or a showing dialog containing a view with exactly this text, ends the
        // wait.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()) || shows(ShadowDialog.getLatestDialog(), text));
    }

    public static void assertMessage(Activity activity, int string) {
        awaitMessage(activity.getString(string));
    }

    private static boolean shows(Dialog dialog, String text) {
        return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
    }

    /** Clicks the view under root that shows the text. */
    public static boolean clickText(View view, String text) {
        // Depth-first, and only the first matching view is clicked; contentEquals compares the
        // characters, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The same depth-first search as clickText, without clicking.
     */
    public static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Logs in through the login screen, as the user would. */
    public static void logIn(String account, String password) {
        com.galvifen.cupad.ui.register.LoginActivity login = open(com.galvifen.cupad.ui.register.LoginActivity.class);
        type(login, com.galvifen.cupad.R.id.login_telnumber_et, account);
        type(login, com.galvifen.cupad.R.id.login_password_et, password);
        ((android.widget.CheckBox) login.findViewById(com.galvifen.cupad.R.id.cb_login_agreement)).setChecked(true);
        // The agreement box was ticked directly rather than clicked before this tap.
        click(login, com.galvifen.cupad.R.id.login_but);
        // Returns only once the home screen has been started.
        assertStarted(login, com.galvifen.cupad.ui.MainActivity.class);
    }

    /**
     * Waits until the screen is started. Robolectric keeps one queue of started screens for the
     * whole test, so screens that earlier steps started are passed over.
     */
    public static Intent assertStarted(Activity from, Class<? extends Activity> screen) {
        // A one-element array so the lambda can hand back the match.
        Intent[] found = new Intent[1];
        await(() -> {
            // Each call removes the intent from the queue, so intents passed over here can no
            // longer be found by a later call.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
