/*
 * Checks BleDataUtils' frame rules on hand-written frames. It covers the checksum, replies parsed
 * into a command, and frames refused as null for a wrong header byte, length byte, checksum or
 * payload size.
 */
package com.talrivik.qusheng.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talrivik.qusheng.module.bluetooth.BleDataBean;
import com.talrivik.qusheng.module.bluetooth.BleDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame rules of the card's replies and of the app's commands. */
@RunWith(RobolectricTestRunner.class)
public class BleFrameTest {

    @Test
    public void checksumIsTheComplementOfSumPlusLengthMinusTwo() {
        // 0x08 + 0x11 + 0x11 = 0x2A, whose bitwise complement is 0xD5. Likewise, 0x09 + 0x00 +
        // 0x01 = 0x0A gives 0xF5.
        assertEquals((byte) 0xD5, BleDataUtils.getCheckSum(new byte[]{0x08, 0x11, 0x11}));
        // The card's voice key frame 55 AA 01 09 00 01 F5.
        assertEquals((byte) 0xF5, BleDataUtils.getCheckSum(new byte[]{0x09, 0x00, 0x01}));
    }

    @Test
    public void wellFormedRepliesAreAccepted() {
        BleDataBean volumes = BleDataUtils.parseData(bytes("55AA0A0911011E28323C03040506070E"));
        assertEquals(0x11, volumes.getCmd());
        // The last byte is the complement of the sum of the three bytes before it: 0x09 + 0x15 +
        // 0x32 = 0x50, so 0xAF.
        assertEquals(0x15, BleDataUtils.parseData(bytes("55AA01091532AF")).getCmd());
    }

    @Test
    public void badHeaderLengthChecksumOrCommandLengthIsRefused() {
        // Each of the next three frames differs from the accepted 55AA01091532AF in exactly one
        // byte.
        assertNull(BleDataUtils.parseData(bytes("55AB01091532AF")));
        assertNull(BleDataUtils.parseData(bytes("55AA02091532AF")));
        assertNull(BleDataUtils.parseData(bytes("55AA01091532AE")));
        // 0x12 must carry four values; this frame is whole but carries one.
        assertNull(BleDataUtils.parseData(bytes("55AA01091205DF")));
    }

    private static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Two hex digits make each byte, and the cast keeps the low eight bits, so AF becomes
            // -81.
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
