/*
 * Covers the account screen. It checks the bound e-mail and an unbound phone, choosing a head
 * image from the gallery through a crop step, saving the nickname, the saved values coming back on
 * a fresh screen, and logging out. It also saves a nickname while offline. Native graphics mode
 * makes Bitmap encode and decode real pixels, so the red test picture can be checked by its colour
 * after the round trip.
 */
package com.galvifen.cupad.ui.setting;

import static com.galvifen.cupad.Screens.assertMessage;
import static com.galvifen.cupad.Screens.assertStarted;
import static com.galvifen.cupad.Screens.await;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.clickText;
import static com.galvifen.cupad.Screens.open;
import static com.galvifen.cupad.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import lib.app.common.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdInfoActivityTest {
    @Rule
    public final Screens.Backend backend = new Screens.Backend(true);

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes a 20 by 20 PNG that is red all over; it serves both as the picked gallery image and
     * as the crop output.
     */
    private static void writeRedPicture(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void showsTheAccountKeepsNicknameAndHeadImageAndLogsOut() throws Exception {
        IdInfoActivity info = open(IdInfoActivity.class);
        await(() -> "amy@example.com".equals(text(info, R.id.id_info_user_email_tv)));
        assertEquals(info.getString(R.string.not_bound), text(info, R.id.id_info_user_phone_tv_set));

        // The camera asks for its permission; a cancelled request leaves the screen as it was.
        click(info, R.id.head_image);
        // Item 0 of the choice dialog is the camera, and choosing it asks for a permission with
        // request code 4.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(4, shadowOf(info).getLastRequestedPermission().requestCode);
        // Empty permission and result arrays are how Android reports a request the user cancelled.
        info.onRequestPermissionsResult(4, new String[]{android.Manifest.permission.CAMERA}, new int[0]);

        click(info, R.id.head_image);
        // Item 1 opens the gallery picker, started for a result with ACTION_PICK.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(info.getCacheDir(), "picked.png");
        writeRedPicture(picked);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick the screen starts a crop for a result, naming its output file in
        // EXTRA_OUTPUT; nothing runs the crop, so the test writes the picture there itself and
        // returns RESULT_OK with no data.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        writeRedPicture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        type(info, R.id.user_nick_name, "Amy");
        clickText(info.findViewById(R.id.title_bar), info.getString(R.string.save));
        assertMessage(info, R.string.save_success);

        // A second, fresh screen must show the nickname and the picture, which proves they were
        // stored and not only held in the first screen's views.
        IdInfoActivity again = open(IdInfoActivity.class);
        assertEquals("Amy", text(again, R.id.user_nick_name));
        Bitmap head = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.head_image)).getDrawable()).getBitmap();
        // Pixel (10, 10) is the centre of the 20 by 20 picture, so it must come back red.
        assertEquals(Color.RED, head.getPixel(10, 10));

        click(again, R.id.id_login_out);
        await(() -> again.isFinishing());
        assertStarted(again, SplashActivity.class);
        // Logging out must leave an empty user id and an empty token on the device.
        assertEquals("", DeviceUtil.getUserId(again));
        assertTrue(DeviceUtil.getToken(again).isEmpty());
    }

    @Test
    public void aNicknameSavedOfflineBeforeAnyRecordIsKept() {
        // Removing the active network before the screen opens makes it load and save with no
        // connection.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        IdInfoActivity info = open(IdInfoActivity.class);
        type(info, R.id.user_nick_name, "Amy");
        clickText(info.findViewById(R.id.title_bar), info.getString(R.string.save));
        assertMessage(info, R.string.save_success);
        // A fresh screen must still show the nickname that was saved offline.
        assertEquals("Amy", text(open(IdInfoActivity.class), R.id.user_nick_name));
    }
}
