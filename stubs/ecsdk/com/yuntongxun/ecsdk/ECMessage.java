/*
 * Stand-in for the IM SDK's message: type, direction, sender, receiver, time and body.
 */
package com.yuntongxun.ecsdk;

public class ECMessage {
    public enum Type {
        TXT, VOICE, FILE, IMAGE, VIDEO
    }

    public enum Direction {
        SEND, RECEIVE
    }

    private final Type type;
    private Direction direction = Direction.SEND;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private ECMessageBody body;

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public Type getType() {
        return type;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public ECMessageBody getBody() {
        return body;
    }

    public void setBody(ECMessageBody body) {
        this.body = body;
    }
}
