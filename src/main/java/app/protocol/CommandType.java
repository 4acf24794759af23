/*
 * Maps each one-byte DPP command code to its enum constant and to the class that models that
 * command's payload. A receiver turns an incoming code into a type with fromCode, then calls
 * newCommand for a fresh instance and fills it through DppCommand.fromBytes.
 */
package app.protocol;

import com.zennolor.asc.cse.lch.welleza.command.DppCustomCmdSendAppInfoReq;
import com.zennolor.asc.cse.lch.welleza.command.DppCustomCmdSendNaviInfoReq;
import com.zennolor.asc.cse.lch.welleza.command.DppCustomCmdTouchEvent;

public enum CommandType {
    /**
     * UNKNOWN uses 0xFF, so fromCode also returns it directly for that byte; every code listed
     * here is distinct, so each lookup has at most one match.
     */
    UNKNOWN(
    		((byte) 0xFF), UnknownMessage.class),
    LAUNCHER_STARTUP_REQ(
    		((byte) 0x00), LauncherStartupReq.class),
    LAUNCHER_STARTUP_RES(
    		((byte) 0x01), LauncherStartupRes.class),
    SEND_APP_INFO_REQ(
    		((byte) 0x07), DppCustomCmdSendAppInfoReq.class),
    SEND_APP_INFO_RES(
    		((byte) 0x08), AppInfoResponse.class),
    TOUCH_EVENT(
    		((byte) 0x26), DppCustomCmdTouchEvent.class),
    OUTPUT_CONTROL(
    		((byte) 0x28), OutputControl.class),
    NOTIFY_STARTUP_APP_SEQUENCE_BEGIN(
    		((byte) 0x61), NotifyStartupAppSequenceBegin.class),
    NOTIFY_APP_SUSPEND(
    		((byte) 0x63), NotifyAppSuspend.class),
    SEND_NAVI_INFO_REQ(
    		((byte) 0x64), DppCustomCmdSendNaviInfoReq.class),
    SEND_NAVI_INFO_RES(
    		((byte) 0x65), NaviInfoResponse.class),
    STARTUP_SEND_TOC_REQ(
    		((byte) 0x67), StartupTocRequest.class),
    STARTUP_SEND_TOC_RES(
    		((byte) 0x68), StartupTocResponse.class),
    KEY_INFO_NOTIFICATION(
    		((byte) 0x6A), KeyInfoNotification.class),
    TRACK_OP_NOTIFICATION(
    		((byte) 0x6C), TrackOpNotification.class),
    SEND_DISABLE_TOUCH_EVENT(
    		((byte) 0x6F), DisableTouchEvent.class),
    /**
     * Constants need not be in code order: 0x6D follows 0x6F here, and lookups scan by code, not
     * by position.
     */
    NOTIFY_STARTUP_APP_SEQUENCE_FINISH(
    		((byte) 0x6D), NotifyStartupAppSequenceFinish.class),
    SEND_TOC_DATA_REQ(
    		((byte) 0x72), TocDataRequest.class),
    SEND_TOC_DATA_RES(
    		((byte) 0x73), TocDataResponse.class),
    STARTUP_SEND_ALBUM_REQ(
    		((byte) 0x75), StartupAlbumRequest.class),
    STARTUP_SEND_ALBUM_RES(
    		((byte) 0x76), StartupAlbumResponse.class),
    SEND_ALBUM_DATA_REQ(
    		((byte) 0x77), AlbumDataRequest.class),
    SEND_ALBUM_DATA_RES(
    		((byte) 0x78), AlbumDataResponse.class),
    UPDATING_CDDB_FINISHED(
    		((byte) 0x7A), UpdatingCddbFinished.class),
    NOTIFY_TITLE_FINDER_FINISHED(
    		((byte) 0x7B), NotifyTitleFinderFinished.class),
    COMMAND_FINISH_TITLE_FINDER(
    		((byte) 0x7C), CommandFinishTitleFinder.class),
    NOTIFY_DRIVING_STATUS(
    		((byte) 0x7E), NotifyDrivingStatus.class),;

    private byte code;
    /**
     * Class whose instances newCommand creates; it must implement DppCommand.
     */
    private Class<? extends DppCommand> commandClass;

    private CommandType(byte code, Class<? extends DppCommand> commandClass) {
        this.code = code;
        this.commandClass = commandClass;
    }

    /**
     * Get the instance of command type from code.
     * 
     * @param code
     *            Command code.
     * @return Found type, if not found, return UNKNOWN type.
     */
    public static CommandType fromCode(byte code) {
        // Linear scan over all constants. A byte such as 0x7C returns COMMAND_FINISH_TITLE_FINDER,
        // while an unlisted byte such as 0x50 matches nothing and falls through to UNKNOWN.
        CommandType[] values = CommandType.values();
        for (CommandType value : values) {
            if (code == value.getCode()) {
                return value;
            }
        }
        return UNKNOWN;
    }

    /**
     * Create current command mapping object.
     * 
     * @return New command instance of this type.
     */
    public DppCommand newCommand() {
        try {
            // Reflection needs each command class to have an accessible no-argument constructor;
            // each call returns a new, unfilled object.
            return commandClass.newInstance();
        } catch (IllegalAccessException e) {
            // Checked reflection failures are rethrown unchecked, so callers of newCommand need no
            // try block.
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    public byte getCode() {
        return this.code;
    }
}
