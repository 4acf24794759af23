/*
 * Turns the inherited touch-event data type into a protocol command of type TOUCH_EVENT. Byte
 * encoding and decoding are passed straight through to the parent.
 */
package com.zennolor.asc.cse.lch.welleza.command;

import com.zennolor.asc.cse.lch.welleza.dto.DppTouchEvent;

import app.protocol.CommandType;
import app.protocol.DppCommand;

public class DppCustomCmdTouchEvent extends DppTouchEvent implements DppCommand {

    @Override
    public byte[] toBytes() {
        return super.toBytes();
    }

    @Override
    public boolean fromBytes(byte[] buffer) {
        return super.fromBytes(buffer);
    }

    @Override
    public CommandType getType() {
        return CommandType.TOUCH_EVENT;
    }

}
