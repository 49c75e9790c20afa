/*
 * Builds the checksum for frames sent to the device, and checks and parses the frames it sends
 * back. A frame is 0x55 0xAA, then a length byte, a body, and a checksum byte. getCheckSum serves
 * both directions; for a received frame, getFrameCheckSum cuts out the body first.
 */
package com.talrivik.qusheng.module.bluetooth;

import com.talrivik.qusheng.common.utils.LogUtils;

public class BleDataUtils {

	// 命令缓存

	// 读音量大小
	public static final byte[] READ_VOL_CMD_BUF = { 0x08, 0x11, 0x11 };
	// 读音效模式
	public static final byte[] READ_EFFECT_CMD_BUF = { 0x08, 0x12, 0x11 };
	// 读均衡器
	public static final byte[] READ_EQ_CMD_BUF = { 0x08, 0x13, 0x11 };
	// 读开关机状态
	public static final byte[] READ_SWITCH_CMD_BUF = { 0x08, 0x14, 0x11 };
	// 读电池电量
	public static final byte[] READ_BATTERY_CMD_BUF = { 0x08, 0x15, 0x11 };

	/**
	 * Returns null when the head, the length byte or the checksum does not match, or when a known
	 * command has the wrong length byte. An unknown command gives a bean with nothing set. A null
	 * array or one under three bytes throws.
	 */
	public static BleDataBean parseData(byte[] datas) {
		BleDataBean bleDataBean = null;
		if (datas[0] == (byte) 0x55 && datas[1] == (byte) 0xAA) {
			// The length byte must equal the frame size minus 6; for example, a 0x15 reply must
			// carry 0x01, so its frame is 7 bytes long.
			if (datas[2] == datas.length - 6) {
				if (getFrameCheckSum(datas) == datas[datas.length - 1]) {
					//数据包正确
					bleDataBean = new BleDataBean();
					switch (datas[4]) {

					case (byte) 0x11: //读取音量大小
						if (datas[2] != 0x0A) { //err
							LogUtils.sysout("cmd 0x11 data len error!");
							return null;
						}
						bleDataBean.setCmd(0x11);
						bleDataBean.setStatus(1);
						break;
					case (byte) 0x12: //读取音效模式
						if (datas[2] != 0x04) { //err
							LogUtils.sysout("cmd 0x12 data len error!");
							return null;
						}
						bleDataBean.setCmd(0x12);
						bleDataBean.setStatus(2);
						break;
					case (byte) 0x13: //读取均衡器
						if (datas[2] != 0x08) { //err
							LogUtils.sysout("cmd 0x13 data len error!");
							return null;
						}
						bleDataBean.setCmd(0x13);
						bleDataBean.setStatus(3);

						
						break;
					case (byte) 0x14: //读取开关机
						if (datas[2] != 0x04) { //err
							LogUtils.sysout("cmd 0x14 data len error!");
							return null;
						}
						bleDataBean.setCmd(0x14);
						bleDataBean.setStatus(4);
						
				
						break;
						
					case (byte) 0x15: //读取电量
						if (datas[2] != 0x01) { //err
							LogUtils.sysout("cmd 0x15 data len error!");
							return null;
						}
						bleDataBean.setCmd(0x15);
						bleDataBean.setStatus(5);
										
						break;
					}

					if (datas[3] == (byte) 0x09 && datas[4] == (byte) 0x00) {
					}
				} else {
					LogUtils.sysout("checksum error!!!");
				}

			} else {
				LogUtils.sysout("data len error!!!");
			}

		} else {
			LogUtils.sysout("not found head");
		}

		return bleDataBean;
	}

	/**************************
	 * datas除掉frame head和checksum的所有数据
	 **************************/
	public static byte getCheckSum(byte[] datas) {
		byte chksum = 0;
		for (int i = 0; i < datas.length; i++) {
			chksum += datas[i];
		}

		// Example: for {0x08, 0x11, 0x11}, the byte sum is 42 and sum is 3 + 42 - 2 = 43, so the
		// result is 256 - 43 = 213, the byte 0xD5.
		int sum = datas.length + chksum - 2;
		return (byte) (0x100 - sum);
	}

	public static byte getFrameCheckSum(byte[] datas) {
		// Takes bytes 3 through length-2, which leaves out the head, the length byte and the
		// trailing checksum.
		byte[] payload = new byte[datas.length - 4];
		System.arraycopy(datas, 3, payload, 0, payload.length);
		return getCheckSum(payload);
	}
	// byte转换为int
	public static int byteToInt(byte b) {
		// Masking reads the byte as unsigned: (byte) 0xFF gives 255, not -1.
		return b & 0xff;
	}
	
	// int转换为byte
	public static byte intToByte(int x) {
		return (byte) x;
	}
	
}
