/*
 * Carries a single byte naming the touch area to disable. It is encoded from the enum's code and
 * decoded by using the byte as an index into the enum's declaration order.
 */
package app.protocol;

/**
 * SEND_DISABLE_TOUCH_EVENT
 *
 * disable touch event format spec:
 *   bytes[0]: disabled touch area (index into TouchArea)
 *   TOTAL LENGTH = 1
 */
public class DisableTouchEvent implements DppCommand {

    private TouchArea area;

    @Override
    public byte[] toBytes() {
        // Throws NullPointerException if area was never set.
        return new byte[] {area.getCode()};
    }

    @Override
    public boolean fromBytes(byte[] bytes) {
        if (bytes.length != 1) {
            return false;
        }
        // The byte is signed, so wire values 0x80 to 0xFF become negative and land on UNKNOWN.
        // 0x05 does too, being past the three constants.
        int index = bytes[0];
        // out-of-range values map to UNKNOWN
        area = index >= 0 && index < TouchArea.values().length ? TouchArea.values()[index] : TouchArea.UNKNOWN;
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.SEND_DISABLE_TOUCH_EVENT;
    }

    /**
     * Each code equals the constant's ordinal, which lets fromBytes index values() and still
     * round-trip with toBytes.
     */
    public enum TouchArea {
        KEYBOARD_AREA((byte) 0x00),
        NOTIFICATION_AREA((byte) 0x01),
        UNKNOWN((byte) 0x02);

        private final byte code;

        private TouchArea(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return this.code;
        }
    }
}
