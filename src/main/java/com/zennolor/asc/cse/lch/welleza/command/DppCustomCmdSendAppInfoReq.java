/*
 * Turns the inherited app-info data type into a protocol command. Byte conversion and text come
 * from the parent unchanged, and only the command type is fixed here.
 */
package com.zennolor.asc.cse.lch.welleza.command;

import com.zennolor.asc.cse.lch.welleza.dto.DppAppInfo;

import app.protocol.CommandType;
import app.protocol.DppCommand;

/**
 * DppAppInfoのラップ
 */
public class DppCustomCmdSendAppInfoReq extends DppAppInfo implements DppCommand {

    @Override
    public byte[] toBytes() {
        return super.toBytes();

    }

    @Override
    public boolean fromBytes(final byte[] bytes) {
        return super.fromBytes(bytes);
    }

    @Override
    public CommandType getType() {
        // This constant is what DppCustomCmdWrapper writes as the type code, so the command can be
        // rebuilt on the reading side.
        return CommandType.SEND_APP_INFO_REQ;
    }

    @Override
    public String toString() {
        return getType() + super.toString();
    }
}
