package com.weldemex.kuozhi.clean.bean;

/**
 * The app's EventBus event: a type code and an optional payload.
 */
public class MessageEvent<T> {

    private T mMessageBody;
    private int mType;

    public MessageEvent(int type) {
        this.mType = type;
    }

    public MessageEvent(T messageBody, int type) {
        this.mMessageBody = messageBody;
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public T getMessageBody() {
        return mMessageBody;
    }
}
