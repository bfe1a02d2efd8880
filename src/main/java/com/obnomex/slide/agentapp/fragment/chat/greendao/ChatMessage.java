/*
 * Carries one chat message as a plain bean with a getter and setter per field and no logic. chatId
 * ties a message to a ChatConversation row, whose id it matches in type, while senderId,
 * receiverId and channelId carry ids as Strings. Only id, chatId and sent are not Strings.
 */
package com.obnomex.slide.agentapp.fragment.chat.greendao;

/**
 * One chat message, sent or received, stored under the conversation whose row id is chatId.
 * Row of table DBMESSAGE; DBMessageDao maps every stored field to one column.
 */
public class ChatMessage {
    /**
     * Boxed, so it can be null, like chatId. sent is the one primitive field.
     */
    private Long id;
    private String owner;
    private String message;
    /**
     * A String, so no date parsing happens here; the format is whatever the caller stores.
     */
    private String createdAt;
    private String senderId;
    private String receiverId;
    private String channelId;
    private String chatType;
    private String messageType;
    private String tag;
    /**
     * Free-form text that the bean neither parses nor checks.
     */
    private String metaData;
    /**
     * Primitive, so it is false after the empty constructor and never null.
     */
    private boolean sent;
    private String option;
    /**
     * Same type as ChatConversation.id, so a conversation's key, once assigned, can be set here
     * directly without conversion.
     */
    private Long chatId;

    /**
     * Leaves every reference null and sent false. The setters fill the rest.
     */
    public ChatMessage() {
    }

    /**
     * Stores the fourteen arguments as given, in declaration order. sent, the twelfth argument, is
     * a primitive and cannot take null; chatId comes last.
     */
    public ChatMessage(Long id, String owner, String message, String createdAt, String senderId, String receiverId, String channelId, String chatType, String messageType, String tag, String metaData, boolean sent, String option, Long chatId) {
        this.id = id;
        this.owner = owner;
        this.message = message;
        this.createdAt = createdAt;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.channelId = channelId;
        this.chatType = chatType;
        this.messageType = messageType;
        this.tag = tag;
        this.metaData = metaData;
        this.sent = sent;
        this.option = option;
        this.chatId = chatId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public Long getChatId() {
        return chatId;
    }

    public void setChatId(Long chatId) {
        this.chatId = chatId;
    }
}
