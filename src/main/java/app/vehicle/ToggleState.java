/*
 * Off and on toggle states, each with a byte code readable through getCode.
 */
package app.vehicle;

public enum ToggleState {

    OFF(       (byte) 0x00),     ///< off
    ON(        (byte) 0x01);     ///< on

    private byte code;

    ToggleState(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

}
