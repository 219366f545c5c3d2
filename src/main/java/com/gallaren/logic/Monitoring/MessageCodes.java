package com.gallaren.logic.Monitoring;

import com.gallaren.app.Constant;

/**
 * Where a screen goes once the login it asked for is done, next to Constant.GOTO_RECORD.
 */
public class MessageCodes {

    /** the messages screen */
    public static final int MESSAGE = Constant.GOTO_RECORD + 1;
}
