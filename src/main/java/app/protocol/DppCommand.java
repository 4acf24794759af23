package app.protocol;

import java.io.Serializable;

/**
 * Basic interface of DPP command. <br/>
 * This interface serves as the base for all DPP command implements.
 */
public interface DppCommand extends Serializable {

    /**
     * Converts the DPP command into its byte array format.
     * 
     * @return Data (byte array).
     */
    public byte[] toBytes();

    /**
     * Reads the DPP command from the byte array of the source.
     * 
     * @param srcBytes
     *            Payload data(byte array).
     * @return True when conversion is succeeded.
     */
    public boolean fromBytes(byte[] srcBytes);

    /**
     * Get the command kind of the DPP command.
     * 
     * @return The instance of CommandType.
     */
    public CommandType getType();
}
