/*
 * Drives the policy consent screen. Agreeing stores the consent and asks for the two storage
 * permissions. Once those are granted, the screen moves on to the one the stored login mode leads
 * to. Disagreeing opens a dialog whose confirm button moves on to the main screen.
 */
package com.galvifen.cupad.ui;

import static com.galvifen.cupad.Screens.assertStarted;
import static com.galvifen.cupad.Screens.click;
import static com.galvifen.cupad.Screens.clickText;
import static com.galvifen.cupad.Screens.contains;
import static com.galvifen.cupad.Screens.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.galvifen.cupad.R;
import com.galvifen.cupad.ui.register.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lib.app.common.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void agreeStoresTheConsentAsksForStorageThenGoesOnByTheLoginRule() {
        // Stores the login mode under which this test expects LoginActivity to start once storage
        // is granted.
        DeviceUtil.setLoginMode(org.robolectric.RuntimeEnvironment.getApplication(), false, true);
        PermissionActivity screen = open(PermissionActivity.class);
        click(screen, R.id.tv_per_agree);
        assertTrue(DeviceUtil.isPolicyAgreed(screen));
        assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Robolectric records a permission request both as requested permissions and as a started
        // intent with the request-permissions action; popping that intent here keeps it out of the
        // assertStarted check below.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(screen.getApplication()).grantPermissions(STORAGE);
        // The grant is set on the application first, and then the callback is called by hand with
        // both results granted, as it would be after the user accepts.
        screen.onRequestPermissionsResult(124, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertStarted(screen, LoginActivity.class);
    }

    @Test
    public void disagreeShowsItsDialogWhoseConfirmGoesOn() {
        PermissionActivity screen = open(PermissionActivity.class);
        click(screen, R.id.tv_per_un_agree);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(contains(dialog.getWindow().getDecorView(), screen.getString(R.string.permission_disagree_title)));
        // Finds the confirm button in the dialog's view tree by its string resource and clicks it.
        clickText(dialog.getWindow().getDecorView(), screen.getString(R.string.permission_disagree_agree));
        assertStarted(screen, MainActivity.class);
    }
}
