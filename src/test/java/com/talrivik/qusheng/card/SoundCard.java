/*
 * Plays the card's side of the Bluetooth link through Robolectric's shadows. startHome clears
 * BleManager's singleton and opens Home with Bluetooth LE present, the adapter on and permissions
 * granted. openHome and leaveHome reuse and end the one stored activity controller. connect must
 * come after the app has started its scan and opened a connection to ADDRESS. It answers the
 * single scan callback with the device, registers the service on the app's latest GATT, and
 * reports the connection there.
 */
package com.talrivik.qusheng.card;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.talrivik.qusheng.module.bluetooth.BleManager;
import com.talrivik.qusheng.module.ui.home.HomeActivity;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: the sound card, a device, played through Robolectric's Bluetooth shadows.
 */
public final class SoundCard {

    /**
     * Used both for the scan result and to find the GATT the app opened.
     */
    public static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Only the latest controller is kept: each openHome replaces it, and leaveHome ends it.
     */
    private static ActivityController<HomeActivity> home;

    /** Bluetooth on and HomeActivity's permissions granted, so it binds BleService and scans. */
    public static HomeActivity startHome() {
        // BleManager is a singleton that outlives a test in Robolectric's sandbox.
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
        return openHome();
    }

    /** HomeActivity opened again in the same process, its singletons kept. */
    public static HomeActivity openHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        // Set before the activity is built, so its setup sees LE present and the adapter on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // 100 ms of looper time lets work posted during setup run before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return home.get();
    }

    /** The user leaves the app: the last HomeActivity is destroyed. */
    public static void leaveHome() {
        // Steps through the lifecycle in order, as leaving the app would.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The card advertises, is connected and offers ae00 with write ae01 and notify ae02, which is returned. */
    public static BluetoothGattCharacteristic connect() {
        BluetoothDevice device = adapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Tosing-V1-BLE");
        // getSingleLeScanCallback expects exactly one registered scan. The result has RSSI -60 and
        // an empty scan record.
        shadowOf(adapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        BluetoothGattService service = new BluetoothGattService(uuid("ae00"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid("ae01"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notifier = new BluetoothGattCharacteristic(uuid("ae02"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, through which
        // notifications are turned on.
        notifier.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifier);
        shadowOf(gatt()).addDiscoverableService(service);
        // The service is in place before the connection is reported, and ae02 is returned so that
        // a test can act as the card's notifying side.
        shadowOf(gatt()).notifyConnection(ADDRESS);
        return notifier;
    }

    /** The last connection that the app opened to the card. */
    public static BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(adapter().getRemoteDevice(ADDRESS)).getBluetoothGatts();
        // The latest GATT is used, since a reopened Home may have connected again; this throws if
        // none was opened.
        return gatts.get(gatts.size() - 1);
    }

    /** A finger rests on the view past the long-press timeout, then lifts. */
    public static void press(View v) {
        // Down and up share the point (1, 1); the up's event time of 1000 ms matches the second of
        // looper time in between.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        // Lets the work that the lift posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private static UUID uuid(String shortId) {
        // Expands a 16-bit id on the Bluetooth base UUID: ae00 becomes
        // 0000ae00-0000-1000-8000-00805f9b34fb.
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    private SoundCard() {
    }
}
