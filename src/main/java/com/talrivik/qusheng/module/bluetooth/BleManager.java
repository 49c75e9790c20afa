/*
 * Keeps one shared link to a Bluetooth LE device through a bound BleService. doBindService leads
 * to onServiceConnected, which initialises and enables Bluetooth and then calls startInitBle. That
 * call registers a scan listener, which connects to the first device whose name contains BLENAME,
 * and a connection listener, which hooks up service discovery on connect and queues a rescan on
 * disconnect. Incoming characteristic data goes to the single BleListener, while setDeviceParams
 * and writeDataToBle wrap outgoing bytes in a checksummed frame. These callbacks and the
 * main-looper handler share bleStatus, isSearching and mBleService.
 */
package com.talrivik.qusheng.module.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.junkchen.blelib.BleListener.OnConnectionStateChangeListener;
import com.junkchen.blelib.BleListener.OnDataAvailableListener;
import com.junkchen.blelib.BleListener.OnLeScanListener;
import com.junkchen.blelib.BleListener.OnReadRemoteRssiListener;
import com.junkchen.blelib.BleListener.OnServicesDiscoveredListener;
import com.junkchen.blelib.BleService;
import com.talrivik.qusheng.common.utils.HexUtils;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.module.base.BaseApplication;

import java.util.List;
import java.util.UUID;

import org.apache.http.util.ByteArrayBuffer;

public class BleManager {

	private static final String TAG = "BleManager";
	private static final String BLENAME = "Tosing-V1-BLE";

	/**
	 * Only one listener is held; setBleListener replaces it, and every callback checks it for
	 * null.
	 */
	private BleListener mBleListener;

	private Context mContext;

	public static final UUID SERVICE_UUID = UUID
			.fromString("0000ae00-0000-1000-8000-00805f9b34fb"); // 通信service
																	// uuid
	public static final UUID READ_UUID = UUID
			.fromString("0000ae02-0000-1000-8000-00805f9b34fb"); // 通信 字符uuid
																	// 读

	public static final UUID WRITE_UUID = UUID
			.fromString("0000ae01-0000-1000-8000-00805f9b34fb");// 通信字符 uuid 写

	/**
	 * Both are found in onServicesDiscovered, and until the write characteristic is set, writes
	 * are dropped.
	 */
	BluetoothGattCharacteristic mReadCharacteristic; // 读特征
	BluetoothGattCharacteristic mWriteCharacteristic; // 写特征

	/**
	 * Holds the result of bindService; doUnBindService unbinds only when it is true.
	 */
	private boolean mIsBind;

	private BleService mBleService; // 蓝牙服务类
	private List<BluetoothGattService> gattServiceList; // 设备服务列表

	private boolean isInitBle; // 是否进行蓝牙初始化
	private int bleStatus = 0; // 0未搜到，1已搜到，2已连接，3已断开（搜索中）
	/**
	 * True from the start of a scan until onLeScanEnd.
	 */
	private boolean isSearching = false;

	private static BleManager instance = null;

	private static final int HANDLER_SEARCH = 200;

	/**
	 * Bound to the main looper, so rescans run on the main thread whatever thread posts them.
	 * isSearching stops a second scan from starting while one runs, and a rescan still queued when
	 * the service goes away is dropped.
	 */
	@SuppressLint("HandlerLeak") private android.os.Handler mHandler = new android.os.Handler(
			Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_SEARCH:
				if (!isSearching && mBleService != null) {
					isSearching = true;
					LogUtils.info(TAG, "没搜索到设备，正在重新搜索...");
					mBleService.scanLeDevice(true);
				}
				break;
			default:
				break;
			}

		}
	};

	public boolean isSearching() {
		return isSearching;
	}

	public void setBleListener(BleListener mBleListener) {
		this.mBleListener = mBleListener;
	}

	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public static BleManager getInstance() {
		if (instance == null) {
			instance = new BleManager();
		}
		return instance;
	}

	private BleManager() {

	}

	public int getBleStatus() {
		return bleStatus;
	}

	// 初始化蓝牙设备-开始与结束搜索ble设备--连接ble

	public void startInitBle() {
		// mBleService must already be bound. Listeners are registered only on the first call after a
		// bind, and later calls just schedule a rescan 3 s later.
		if (isInitBle) {
			mHandler.sendEmptyMessageDelayed(HANDLER_SEARCH, 3000);
		} else {
			// 检测当前手机是否支持ble
			isInitBle = true;
			if (mBleService.isSupportBle()) {
				mBleService.setOnLeScanListener(new OnLeScanListener() {
					// ble扫描到设备
					@Override
					public void onLeScan(BluetoothDevice device,
							int rssi, byte[] scanRecord) {
						LogUtils.sysout("找到一个设备：" + device.getAddress()
								+ device.getName());

						// A device with a null name is skipped. The first name containing BLENAME
						// wins, and the scan is stopped right after connecting so no second device
						// is picked.
						if (device.getName() != null
								&& device.getName().contains(BLENAME)) {
							// 调用ble连接方法,这里用mac地址来建立连接
							mBleService.connect(device.getAddress());
							// 停止扫描ble
							mBleService.scanLeDevice(false);
							bleStatus = 1;
						}
					}

					// ble扫描停止
					@Override
					public void onLeScanEnd() {
						Log.e(TAG, "------------ble scan end---------------");
						isSearching = false;
						// A rescan is queued only while nothing was found (0) or after a
						// disconnect (3); with 1 or 2, the scan ended because a device was picked.
						if (bleStatus == 0 || bleStatus == 3) {
							LogUtils.info(TAG, "没搜索到设备，5s后重新搜索");
							mHandler.sendEmptyMessageDelayed(HANDLER_SEARCH,
									3000);
						}

						if (mBleListener != null) {
							mBleListener.onBleScanEnd();
						}
					}
				});
				// 开始扫描ble
				isSearching = true;
				mBleService.scanLeDevice(true);

				mBleService
						.setOnConnectListener(new OnConnectionStateChangeListener() {
							@Override
							public void onConnectionStateChange(
									BluetoothGatt gatt, int status, int newState) {
								// A disconnect queues a rescan 1 s later and sets status 3, so the
								// scan-end callback keeps retrying until a device is found again.
								if (newState == BluetoothGatt.STATE_DISCONNECTED) {
									LogUtils.sysout("蓝牙已断开");
									// 蓝牙已断开，进行重新连接
									LogUtils.info(TAG, "设备已断开，正在重新连接");
									mHandler.sendEmptyMessageDelayed(
											HANDLER_SEARCH, 1000);
									bleStatus = 3;

									if (mBleListener != null) {
										mBleListener.onBleDisConnected();
									}

								} else if (newState == BluetoothGatt.STATE_CONNECTED) {
									LogUtils.sysout("设备已连接");
									// The discovery listener is set only once the device is
									// connected; it finds the read and write characteristics.
									setBleServiceListener();
									bleStatus = 2;

									if (mBleListener != null) {
										mBleListener.onBleConnected();
									}
								}

							}
						});

			} else {
				// 该设备不支持BLE功能
				Toast.makeText(BaseApplication.app.getApplicationContext(), "手机不支持ble功能",
						Toast.LENGTH_LONG).show();
				LogUtils.sysout("手机不支持ble功能");
			}

		}

	}

	public void doBindService(Context context) {
		Intent serviceIntent = new Intent(context, BleService.class); // 连接service
		// Binding is asynchronous, so the scan begins in onServiceConnected rather than here.
		mIsBind = context.bindService(serviceIntent, serviceConnection,
				context.BIND_AUTO_CREATE);
	}

	public void doUnBindService(Context context) {
		if (mIsBind) {
			context.unbindService(serviceConnection);
			mBleService = null;
			mIsBind = false;
			// The next bind gets a new service: its listeners are set again and the search starts
			// from nothing found.
			isInitBle = false;
			bleStatus = 0;
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName classname, IBinder service) {
			mBleService = ((BleService.LocalBinder) service).getService();
			// When initialise fails, only a toast and a log follow and no scan starts;
			// enableBluetooth returning false also leaves the scan unstarted.
			if (!mBleService.initialize()) {
				Toast.makeText(BaseApplication.app.getApplicationContext(), "手机不支持蓝牙功能",
						Toast.LENGTH_LONG).show();
				LogUtils.sysout("手机不支持蓝牙功能");
			} else {
				// 初始化成功
				boolean isBleEnable = mBleService.enableBluetooth(true);

				if (isBleEnable) {
					startInitBle();
				}

			}
		}

		// 服务断开连接
		public void onServiceDisconnected(ComponentName classname) {
			// Clearing the reference makes sendDateToBle skip writes, and a queued rescan do nothing,
			// until the service is bound again.
			mBleService = null;
			mIsBind = false;
		}
	};

	/**
	 * All three callbacks pass the raw value to mBleListener.onDataReaded. This listener is
	 * registered once the read characteristic is found.
	 */
	private OnDataAvailableListener mOnDataAvailableListener = new OnDataAvailableListener() {
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// 设备端数据返回
			LogUtils.sysout("设备数据返回："
					+ HexUtils.ByteArrToHex(characteristic.getValue()));

			if (mBleListener != null) {
				mBleListener.onDataReaded(characteristic.getValue());
			}

		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			LogUtils.sysout("设备数据返回3："
					+ HexUtils.ByteArrToHex(characteristic.getValue()));
			if (mBleListener != null) {
				mBleListener.onDataReaded(characteristic.getValue());
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			byte[] bytes = descriptor.getValue();
			LogUtils.sysout("设备数据返回：" + HexUtils.ByteArrToHex(bytes));
			if (mBleListener != null) {
				mBleListener.onDataReaded(descriptor.getValue());
			}
		}
	};

	/* 发现ble通信service --- 连接ble通信的service */
	private void setBleServiceListener() {
		/* 得到ble通信的service */
		mBleService
				.setOnServicesDiscoveredListener(new OnServicesDiscoveredListener() {
					@Override
					public void onServicesDiscovered(BluetoothGatt gatt,
							int status) {
						// Only a successful discovery is used. Every service is searched, and a
						// later characteristic with the same UUID replaces an earlier one.
						if (status == BluetoothGatt.GATT_SUCCESS) {
							gattServiceList = gatt.getServices();
							for (BluetoothGattService gattService : gattServiceList) {
								/* 得到该通信service下面的特征 */
								List<BluetoothGattCharacteristic> gattCharacteristics = gattService
										.getCharacteristics();

								for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
									// 写特征
									if (TextUtils
											.equals(gattCharacteristic
													.getUuid().toString(),
													WRITE_UUID.toString())) {
										mWriteCharacteristic = gattCharacteristic;
									}
									// 读特征
									if (TextUtils
											.equals(gattCharacteristic
													.getUuid().toString(),
													READ_UUID.toString())) {
										// 对读特征的 通知监听
										mReadCharacteristic = gattCharacteristic;
										// 设置数据响应监听
										mBleService
												.setOnDataAvailableListener(
														mOnDataAvailableListener);
										// Notifications are turned on for the read characteristic,
										// so values the device pushes arrive through
										// onCharacteristicChanged.
										mBleService
												.setCharacteristicNotification(
														gattCharacteristic,
														true);

									}
								}
							}
						}
					}
				});

		mBleService
				.setOnReadRemoteRssiListener(new OnReadRemoteRssiListener() {
					@Override
					public void onReadRemoteRssi(BluetoothGatt gatt, int rssi,
							int status) {
						Log.i(TAG, "onReadRemoteRssi: rssi = " + rssi);
					}
				});
	}
	
	
	/**
	 * Builds {0x08, cmd, values...}, keeping only the low 8 bits of each int, then sends it
	 * framed; for example, cmd 0x11 with one value gives the 3-byte body {0x08, 0x11, value}.
	 */
	public void setDeviceParams(int cmd, int... values) {
		byte[] datas = new byte[values.length + 2];
		datas[0] = 0x08;
		datas[1] = BleDataUtils.intToByte(cmd);
		
		for (int i=0;i<values.length;i++){
			datas[i+2] = BleDataUtils.intToByte(values[i]);
		}
		
		writeDataToBle(datas);
		
 	}

	public void writeDataToBle(byte[] datas) {

		sendDateToBle(datas);
	}

	private void sendDateToBle(byte[] datas) {

		// Without a bound service or a found write characteristic, the data is dropped with no
		// error.
		if (mBleService != null && mWriteCharacteristic != null) {
			ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(
					datas.length + 4);
			byteArrayBuffer.append(new byte[] { 0x55, (byte) 0xaa }, 0, 2);
			// The length byte is the body size minus 2, the same rule parseData checks on replies.
			// Example: the 3-byte READ_VOL_CMD_BUF becomes 55 AA 01 08 11 11 D5, seven bytes,
			// which matches the datas.length + 4 capacity.
			byteArrayBuffer.append(datas.length - 2);
			byteArrayBuffer.append(datas, 0, datas.length);

			// The checksum covers only the body, not the head or the length byte.
			byteArrayBuffer.append(BleDataUtils.getCheckSum(datas));

			// 把数据通过BleService写到蓝牙
			mBleService.writeCharacteristic(mWriteCharacteristic,
					byteArrayBuffer.toByteArray());
		}

	}

}
