/*
 * Callbacks that BleManager makes on connect, disconnect, scan end and incoming data bytes.
 */
package com.talrivik.qusheng.module.bluetooth;

public interface BleListener {
	
	void onBleConnected();
	void onBleDisConnected();
	void onDataReaded(byte[] data);
	void onBleScanEnd();
}
