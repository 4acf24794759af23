/*
 * Round-trip tests for the byte encoding of DppAppInfo and of the SEND_NAVI_INFO_REQ command, plus
 * the handling of truncated input. The first test encodes, parses and re-encodes, checking
 * equality, toString and the exact bytes. The second test checks that a short buffer makes
 * fromBytes return false and makes ByteIo.readString throw EOFException.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;

import app.device.Platform;
import app.device.ServiceStatus;
import app.protocol.CommandType;
import app.protocol.DppCommand;

public class ByteIoTest {

    /**
     * Gives the fields distinct values, including a non-ASCII name and three arguments, so a field
     * dropped or misread by toBytes or fromBytes breaks the equality check.
     */
    private static DppAppInfo appInfo() {
        DppAppInfo info = new DppAppInfo();
        info.setAppId((byte) 3);
        info.setAppName("ニュース");
        info.setPackageName("com.zennolor.asc.cse.lch.drivepass");
        info.setArguments(Arrays.asList("news", "topics", "sports"));
        info.setIconPath("icons/news.png");
        info.setPlatform(Platform.ANDROID);
        info.setCategory(ServiceStatus.AVAILABLE);
        info.setLabel("News");
        info.setWidth(1280);
        info.setHeight(720);
        info.setDuration(0x123456);
        info.setSize(4096);
        return info;
    }

    @Test
    public void appInfoAndNaviInfoCommandRoundTrip() throws Exception {
        DppAppInfo sent = appInfo();
        DppAppInfo received = new DppAppInfo();
        assertTrue(received.fromBytes(sent.toBytes()));
        assertEquals(sent, received);

        // SEND_NAVI_INFO_REQ: model code, level, name, mapX and mapY as three bytes each
        ByteArrayOutputStream naviBytes = new ByteArrayOutputStream();
        naviBytes.write(new byte[] { 0x10, 5 });
        // The name is framed by ByteIo's own string writer, so the parser reads it back in the
        // form it expects.
        ByteIo.writeStringBytes(naviBytes, "詳細".getBytes("UTF-8"));
        naviBytes.write(new byte[] { 0x12, 0x34, 0x56, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF });
        // The command is looked up by its raw code here and by the enum constant below, and both
        // paths must give the same command type.
        DppCommand command = CommandType.fromCode((byte) 0x64).newCommand();
        assertTrue(command.fromBytes(naviBytes.toByteArray()));
        // The three-byte values print as hex digits: bytes 12 34 56 give 123456, and AB CD EF give
        // abcdef.
        assertEquals("SEND_NAVI_INFO_REQ(MARKETING_14,5,詳細,123456,abcdef)", command.toString());
        DppCommand decoded = CommandType.SEND_NAVI_INFO_REQ.newCommand();
        assertTrue(decoded.fromBytes(command.toBytes()));
        // Re-encoding must reproduce the input byte for byte, which is stricter than a matching
        // string.
        assertArrayEquals(naviBytes.toByteArray(), decoded.toBytes());
    }

    @Test
    public void shortInputFailsAsEndOfStream() {
        byte[] full = appInfo().toBytes();
        // Cutting the encoding after ten bytes makes parsing run short, and fromBytes reports this
        // with false rather than throwing.
        assertFalse(new DppAppInfo().fromBytes(Arrays.copyOf(full, 10)));
        // Only one byte follows the leading 0 and 4, so readString runs out of input before the
        // string is complete.
        assertThrows(EOFException.class,
                () -> ByteIo.readString(new ByteArrayInputStream(new byte[] { 0, 4, 'a' })));
    }
}
