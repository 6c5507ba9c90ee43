package com.weldemex.kuozhi.v3.listener;

import com.weldemex.kuozhi.v3.model.sys.MessageType;
import com.weldemex.kuozhi.v3.model.sys.WidgetMessage;

/**
 * A live screen that takes the app's messages (WeldemexApp.sendMessage / sendMsgToTarget) while
 * it is registered with WeldemexApp.
 */
public interface MessageListener {
    /**
     * The message types this listener takes from WeldemexApp.sendMessage.
     */
    MessageType[] getMsgTypes();

    void invoke(WidgetMessage message);
}
