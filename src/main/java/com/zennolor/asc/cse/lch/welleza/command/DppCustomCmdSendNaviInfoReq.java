/*
 * Turns the inherited navigation-info data type into a protocol command. Byte conversion is passed
 * through to the parent, and the command type is fixed as SEND_NAVI_INFO_REQ.
 */
package com.zennolor.asc.cse.lch.welleza.command;

import com.zennolor.asc.cse.lch.welleza.dto.DppNaviInfo;

import app.protocol.CommandType;
import app.protocol.DppCommand;

/**
 * DppNaviInfoのラップ
 */
public class DppCustomCmdSendNaviInfoReq extends DppNaviInfo implements DppCommand {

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
        return CommandType.SEND_NAVI_INFO_REQ;
    }

    @Override
    public String toString() {
        // Uses name() so the prefix is always the enum constant's declared name, whatever toString
        // the command type may define.
        return getType().name() + super.toString();
    }
}
