// Stand-in for the HuanXin chat SDK: a chat message with its body and extension attributes.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

/**
 * Serializable here, where the SDK's message is Parcelable; receivedCopy relies on this stub's
 * Java serialisation round trip through toBytes and fromBytes.
 */
public class EMMessage implements Serializable {
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, FILE}

    public enum Direct {SEND, RECEIVE}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    private final String msgId = UUID.randomUUID().toString();
    private final Type type;
    private final EMMessageBody body;
    private String from;
    private final String to;
    private long msgTime = System.currentTimeMillis();
    private Direct direct = Direct.SEND;
    private ChatType chatType = ChatType.Chat;
    private boolean unread;
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, EMMessageBody body, String to) {
        this.type = type;
        this.body = body;
        this.from = EMClient.getInstance().getCurrentUser();
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return new EMMessage(Type.LOCATION, new EMLocationMessageBody(address, latitude, longitude), to);
    }

    public static EMMessage createImageSendMessage(String imagePath, String to) {
        return new EMMessage(Type.IMAGE, new EMImageMessageBody(imagePath), to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int duration, String to) {
        return new EMMessage(Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, duration), to);
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return new EMMessage(Type.FILE, new EMNormalFileMessageBody(filePath), to);
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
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

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * Only text values can be set in this stub, while the SDK also has setAttribute overloads for
     * boolean, int, long and JSON values, so getBooleanAttribute here finds a boolean only in text
     * such as "true".
     */
    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
    }

    /** An attribute that was set, possibly to null; one never set throws. */
    public String getStringAttribute(String key) throws HyphenateException {
        if (!attributes.containsKey(key)) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        Object value = attributes.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        try {
            return getStringAttribute(key);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    /** The conversation this message belongs to for owner: the other party of a single chat, else the group. */
    String conversationIdFor(String owner) {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return owner.equals(from) ? to : from;
    }

    /** The copy the stand-in server hands to the receiver: incoming and unread. */
    EMMessage receivedCopy() {
        EMMessage copy = fromBytes(toBytes());
        copy.direct = Direct.RECEIVE;
        copy.unread = true;
        return copy;
    }

    byte[] toBytes() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static EMMessage fromBytes(byte[] data) {
        try {
            return (EMMessage) new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
