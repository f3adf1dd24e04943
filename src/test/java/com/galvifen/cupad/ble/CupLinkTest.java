/*
 * Checks how the app finds, binds and links a cup, and what it does when a link fails or is
 * refused. Every test starts from a phone with Bluetooth prepared, location permissions granted
 * and location turned on. Binding tests use CupStandIn cups that advertise a name; the
 * link-failure tests instead store a current cup and intercept every GATT connection to that
 * address, so each attempt can be answered, counted and later checked for being closed. started
 * drains the activity's record of started screens, so each call returns only the screens started
 * since the previous call.
 */
package com.galvifen.cupad.ble;

import static com.galvifen.cupad.Screens.await;
import static com.galvifen.cupad.Screens.clickText;
import static com.galvifen.cupad.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.location.LocationManager;
import android.provider.Settings;

import com.galvifen.cupad.R;
import com.galvifen.cupad.Screens;
import com.galvifen.cupad.bean.DeviceInfo;
import com.galvifen.cupad.host.CupStandIn;
import com.galvifen.cupad.ui.MainActivity;
import com.galvifen.cupad.ui.SearchNewDeviceActivity;
import com.galvifen.cupad.ui.setting.DrinkSetActivity;
import com.galvifen.cupad.ui.viewmodel.ActivityMainViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import lib.app.common.util.AppUtil;

import lib.app.common.util.DeviceDao;
import lib.app.common.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class CupLinkTest {
    private static final String MAC = "C0:FF:EE:00:00:01";

    @Rule
    public final Screens.Backend backend = new Screens.Backend(false);

    @Before
    public void phoneWithBluetoothAndLocation() {
        CupStandIn.preparePhone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        // Both the location setting and the network provider are turned on, because the test that
        // switches location off changes both.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static List<String> started(MainActivity main) {
        List<String> screens = new ArrayList<>();
        for (android.content.Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped, so only explicit screen starts are
            // collected.
            if (next.getComponent() != null) screens.add(next.getComponent().getClassName());
        }
        return screens;
    }

    @Test
    public void addingACupBindsItStoresItAndOffersTheDrinkSettings() {
        // The cup advertises the unbound name, so the app must treat it as new and bind it.
        CupStandIn cup = new CupStandIn(MAC, "CUP#WP2810#UNBIND").advertising();
        MainActivity main = open(MainActivity.class);
        Dialog noCup = ShadowDialog.getLatestDialog();
        // Opening MainActivity with no stored cup shows a dialog, and its add button starts the
        // search.
        clickText(noCup.getWindow().getDecorView(), main.getString(R.string.add_device));

        // Binding must both store the cup and rename it, so that it then advertises the bound
        // name.
        await(() -> DeviceDao.findByMac(MAC) != null && cup.advertisedName.endsWith("#CUPAD"));
        List<String> screens = new ArrayList<>();
        // Each call to started consumes the starts it returns, so they are collected across polls
        // until DrinkSetActivity turns up.
        await(() -> {
            screens.addAll(started(main));
            return screens.contains(DrinkSetActivity.class.getName());
        });
        assertTrue(screens.contains(SearchNewDeviceActivity.class.getName()));
        assertEquals("WP2810", DeviceDao.findByMac(MAC).getType());
        assertTrue(cup.connected());
    }

    @Test
    public void addingACupFirstNeedsThePermissionBluetoothAndLocation() {
        MainActivity main = open(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.checkBlePermissionsAndStartScan();
        // With the permissions denied, the scan shows the location tip instead of scanning.
        assertTrue(Screens.contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.ble_scan_location_tip)));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Draining the started screens here clears earlier starts before the next check.
        started(main);
        main.checkBlePermissionsAndStartScan();
        // With Bluetooth off, the app asks for it to be turned on through the system enable
        // request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main.checkBlePermissionsAndStartScan();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.tips_allow));
        // With location off, confirming the dialog opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    /** A cup stored as the current one, near the phone, that answers each link attempt as given. */
    private static List<BluetoothGatt> storedCupAnswering(Consumer<BluetoothGatt> answer) {
        DeviceDao.save(new DeviceInfo(AppUtil.BIND_NAME, "WP2810", MAC));
        DeviceUtil.saveDevice(RuntimeEnvironment.getApplication(), AppUtil.BIND_NAME, MAC);
        // Uses a copy-on-write list because the interceptor appends to it while await and the
        // assertions read it.
        List<BluetoothGatt> attempts = new CopyOnWriteArrayList<>();
        // Every GATT connection to this address goes through the interceptor, which records the
        // attempt and then answers it as given.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).setGattConnectionInterceptor(gatt -> {
            attempts.add(gatt);
            answer.accept(gatt);
        });
        return attempts;
    }

    private static LiveData<LiveDataWithState.State> linkState(MainActivity main) {
        return new ViewModelProvider(main).get(ActivityMainViewModel.class).getBleConnectStateLiveData().getStateLiveData();
    }

    @Test
    public void aCupThatKeepsFailingIsTriedOnceMoreThenReportedAsNotLinked() {
        // Each attempt is answered at once with status 133 and a disconnected state.
        List<BluetoothGatt> attempts = storedCupAnswering(gatt -> shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
        MainActivity main = open(MainActivity.class);
        await(() -> linkState(main).getValue() == LiveDataWithState.State.ERROR);
        // Exactly two attempts means the first one plus a single retry before the state settles on
        // ERROR.
        assertEquals(2, attempts.size());
    }

    @Test
    public void aCupThatNeverAnswersIsLetGoWhenTheAppCloses() {
        // The attempt is recorded but never answered, so the link stays pending.
        List<BluetoothGatt> attempts = storedCupAnswering(gatt -> { });
        open(MainActivity.class);
        await(() -> !attempts.isEmpty());
        Screens.closeAll();
        // Closing all screens must close the pending GATT of the first attempt.
        assertTrue(shadowOf(attempts.get(0)).isClosed());
    }

    @Test
    public void aNameTheFilterRefusesIsNotConnectedAndNoCupLeadsToTheRetryDialog() {
        // This cup advertises a type that the scan filter does not accept, so it must be ignored.
        CupStandIn other = new CupStandIn(MAC, "CUP#WP2830#UNBIND").advertising();
        MainActivity main = open(MainActivity.class);
        main.checkBlePermissionsAndStartScan();
        // A scan that finds no acceptable cup ends in the dialog that offers to retry.
        await(() -> Screens.contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.no_cup_found_retry)));
        assertFalse(other.connected());
        assertTrue(DeviceDao.findAll().isEmpty());
    }
}
