/*
 * Holds six distinct int function codes, 1 through 6, as plain constants; nothing here checks
 * them, so a new code must use a value not already taken.
 */
package com.zennolor.asc.cse.lch.welleza;

public class BtPacketConstants {

    // function_code
    public static final int FUNCTION_CODE_COCOICO = 1;
    public static final int FUNCTION_CODE_DRIVE_PASS = 2;
    public static final int FUNCTION_CODE_VOICE_INTERACTION = 3;
    public static final int FUNCTION_CODE_REMOTE_CONTROL = 4;
    public static final int FUNCTION_CODE_VOICE_INTERACTION_FOR_HONDA = 5;
    public static final int FUNCTION_CODE_MID_PF_REMOTE_CONTROL = 6;

}
