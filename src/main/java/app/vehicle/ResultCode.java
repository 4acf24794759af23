/*
 * Pairs each result constant with its byte code; getCode reads a constant's byte, and there is no
 * reverse lookup by code.
 */
package app.vehicle;

public enum ResultCode {

    OK(                         (byte) 0x00),
    ERROR_PARAMETER(            (byte) 0x01),
    ERROR_ILLEGAL_DATA_VALUE(   (byte) 0x02),
    OTHER(                      (byte) 0xFF);

    private byte code;

    ResultCode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

}
