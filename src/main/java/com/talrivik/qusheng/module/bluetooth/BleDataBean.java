/*
 * Holds one reply from the device as two ints filled by the parser. cmd tells which kind of reply
 * arrived, and status which block of settings it carries.
 */
package com.talrivik.qusheng.module.bluetooth;

/**
 * A device reply that BleDataUtils.parseData accepted: its command (0x11..0x15) and the number
 * of the block it carries (1 volumes, 2 effect, 3 EQ, 4 switches, 5 battery).
 */
public class BleDataBean {

    private int cmd;
    private int status;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
