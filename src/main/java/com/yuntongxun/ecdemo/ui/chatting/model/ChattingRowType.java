/*
 * Lists the chat list row kinds, each with a fixed integer id; the ids run from 0 to 4 without
 * gaps, as list view types must.
 */
package com.yuntongxun.ecdemo.ui.chatting.model;

/**
 * 聊天列表的行类型，id 即列表的 view type
 */
public enum ChattingRowType {

    DESCRIPTION_ROW_RECEIVED(0),
    DESCRIPTION_ROW_TRANSMIT(1),
    VOICE_ROW_RECEIVED(2),
    FILE_ROW_RECEIVED(3),
    IMAGE_ROW_RECEIVED(4);

    private final int id;

    ChattingRowType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
