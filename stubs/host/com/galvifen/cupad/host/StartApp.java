/*
 * The host's part of starting the app here, in Robolectric: runs the backend stand-in with one
 * account (demo@example.com, password demo123), launches the launcher activity as the system
 * would, advances the clock and the main looper, clicks and types where a user would, follows each
 * started activity, and saves a PNG of every screen it passes under target/start/.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.galvifen.cupad.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private int shot;

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        backend.addAccount("demo@example.com", "demo123");
        // The intent built here names only the activity class. It lacks the ACTION_MAIN action and
        // CATEGORY_LAUNCHER category that a launcher's intent carries.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash.getWindow().getDecorView(), "splash");
        idle(2000);

        Dialog loginMode = ShadowDialog.getLatestDialog();
        save(loginMode.getWindow().getDecorView(), "login-mode-dialog");
        click(loginMode.getWindow().getDecorView(), splash.getString(R.string.login_have_account));

        Dialog policy = ShadowDialog.getLatestDialog();
        View agree = policy.findViewById(R.id.tv_service_policy_agree);
        save(policy.getWindow().getDecorView(), "policy-dialog");
        agree.performClick();
        idle(0);
        System.out.println("unticked agree: toast \"" + ShadowToast.getTextOfLatestToast() + "\", dialog showing " + policy.isShowing());
        ((CheckBox) policy.findViewById(R.id.check_policy)).setChecked(true);
        agree.performClick();
        idle(1000);

        Activity login = follow(splash);
        ((TextView) login.findViewById(R.id.login_telnumber_et)).setText("demo@example.com");
        ((TextView) login.findViewById(R.id.login_password_et)).setText("demo123");
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        save(login.getWindow().getDecorView(), "login-filled");
        login.findViewById(R.id.login_but).performClick();
        for (int i = 0; i < 200 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            idle(10);
            Thread.sleep(10);
        }
        follow(login);
        backend.stop();
    }

    /** Builds the activity the given one started, as the system would, and saves its screen. */
    private Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Unlike a real launch, the intent's flags are not applied. The starting activity is also
        // not paused or stopped by this, so both activities stay resumed unless the app finishes
        // one.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle(1000);
        save(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
        return screen;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(View root, String text) {
        if (root instanceof Button && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) click(group.getChildAt(i), text);
        }
        idle(0);
    }

    private void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/start", String.format("%02d-%s.png", ++shot, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
