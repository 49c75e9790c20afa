/*
 * Stand-in for the BleService of the junkchen BLE library (com.junkchen.blelib), which no registry
 * serves: a bound Service that does the BLE work with android.bluetooth (a scan that ends after
 * SCAN_PERIOD, connectGatt, service discovery, notifications through the CCC descriptor, writes)
 * and hands every result to the listeners set on it.
 */
package com.junkchen.blelib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.UUID;

public class BleService extends Service {

    /** A scan stops by itself after this many milliseconds. */
    public static final long SCAN_PERIOD = 10000;
    /** Client Characteristic Configuration descriptor, written to turn notifications on. */
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private boolean mScanning;

    private BleListener.OnLeScanListener mOnLeScanListener;
    private BleListener.OnConnectionStateChangeListener mOnConnectListener;
    private BleListener.OnServicesDiscoveredListener mOnServicesDiscoveredListener;
    private BleListener.OnDataAvailableListener mOnDataAvailableListener;
    private BleListener.OnReadRemoteRssiListener mOnReadRemoteRssiListener;

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        scanLeDevice(false);
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        super.onDestroy();
    }

    /** Finds the adapter; false when the phone has no Bluetooth. */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager != null) {
            mBluetoothAdapter = manager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    public boolean isSupportBle() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Turns Bluetooth on or off and tells whether it is on now. */
    public boolean enableBluetooth(boolean enable) {
        if (enable && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        } else if (!enable && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
        return mBluetoothAdapter.isEnabled();
    }

    private final Runnable mScanEnd = new Runnable() {
        @Override
        public void run() {
            scanLeDevice(false);
        }
    };

    /**
     * Starts a scan that ends after SCAN_PERIOD, or ends the running one. The end reaches
     * onLeScanEnd through the main looper, after the caller has gone on.
     */
    public void scanLeDevice(boolean enable) {
        if (enable) {
            mHandler.removeCallbacks(mScanEnd);
            mHandler.postDelayed(mScanEnd, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else if (mScanning) {
            mHandler.removeCallbacks(mScanEnd);
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnLeScanListener != null) {
                        mOnLeScanListener.onLeScanEnd();
                    }
                }
            });
        }
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (mOnLeScanListener != null) {
                mOnLeScanListener.onLeScan(device, rssi, scanRecord);
            }
        }
    };

    /** Connects to the device at this address, dropping an earlier connection. */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (mOnConnectListener != null) {
                mOnConnectListener.onConnectionStateChange(gatt, status, newState);
            }
            // Discovery starts after the listener has set up its discovery listener.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mOnServicesDiscoveredListener != null) {
                mOnServicesDiscoveredListener.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onDescriptorRead(gatt, descriptor, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (mOnReadRemoteRssiListener != null) {
                mOnReadRemoteRssiListener.onReadRemoteRssi(gatt, rssi, status);
            }
        }
    };

    /** Turns notifications of the characteristic on or off, on the phone and on the device. */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_UUID);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (mBluetoothGatt == null) {
            return false;
        }
        characteristic.setValue(value);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public void setOnLeScanListener(BleListener.OnLeScanListener listener) {
        mOnLeScanListener = listener;
    }

    public void setOnConnectListener(BleListener.OnConnectionStateChangeListener listener) {
        mOnConnectListener = listener;
    }

    public void setOnServicesDiscoveredListener(BleListener.OnServicesDiscoveredListener listener) {
        mOnServicesDiscoveredListener = listener;
    }

    public void setOnDataAvailableListener(BleListener.OnDataAvailableListener listener) {
        mOnDataAvailableListener = listener;
    }

    public void setOnReadRemoteRssiListener(BleListener.OnReadRemoteRssiListener listener) {
        mOnReadRemoteRssiListener = listener;
    }
}
