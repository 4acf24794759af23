/*
 * Encodes and decodes the three-byte 0x28 output control, one OutputState per byte in first,
 * second, third order.
 */
package app.protocol;

import com.zennolor.asc.cse.lch.welleza.data.OutputState;

/**
 * 0x28 Output Control.
 */
public class OutputControl implements DppCommand {
    private OutputState firstOutput;
    private OutputState secondOutput;
    private OutputState thirdOutput;

    @Override
    public byte[] toBytes() {
        // All three fields must be set, normally by fromBytes, before this is called.
        return new byte[] { firstOutput.getCode(), secondOutput.getCode(), thirdOutput.getCode() };
    }

    @Override
    public boolean fromBytes(byte[] srcBytes) {
        // A payload of any other size returns false with no field changed.
        if (srcBytes.length != 3)
            return false;
        firstOutput = OutputState.fromCode(srcBytes[0]);
        secondOutput = OutputState.fromCode(srcBytes[1]);
        thirdOutput = OutputState.fromCode(srcBytes[2]);
        return true;
    }

    @Override
    public CommandType getType() {
        return CommandType.OUTPUT_CONTROL;
    }

    @Override
    public String toString() {
        return getType() + "(" + firstOutput + "," + secondOutput + "," + thirdOutput
                + ")";
    }
}
