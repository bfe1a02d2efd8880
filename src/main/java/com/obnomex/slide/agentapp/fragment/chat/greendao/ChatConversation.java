/*
 * Carries one chat-list row as a plain bean that DBChatDao writes to and reads from table DBCHAT,
 * with one getter and setter per field and no logic. Only id is not a String: even the time, type
 * and unread count are text, and DBChatDao stores each as a TEXT column.
 */
package com.obnomex.slide.agentapp.fragment.chat.greendao;

/**
 * One row of the chat list: a single chat with a friend (chatType "1"), a group ("2") or the help desk ("4"/"5").
 * Row of table DBCHAT; DBChatDao maps every stored field to one column.
 */
public class ChatConversation {
    private Long id;
    private String owner;
    private String name;
    private String avatar;
    private String lastMessage;
    /**
     * DBChatDao stores this in column TIME, under the property name Time.
     */
    private String lastMessageTime;
    /**
     * Kept as a String code and compared as text. DBChatDao stores it in column USER_TYPE under
     * the property name UserType.
     */
    private String chatType;
    /**
     * DBChatDao stores this value in column PHONE, under the property name Phone.
     */
    private String targetId;
    private String channelId;
    /**
     * A String, not a number: DBChatDao keeps it as TEXT, so any arithmetic on it needs parsing
     * first.
     */
    private String unreadCount;

    public ChatConversation() {
    }

    /**
     * Argument order matches the column order of DBCHAT, which is the order in which
     * DBChatDao.readEntity passes cursor values.
     */
    public ChatConversation(Long id, String owner, String name, String avatar, String lastMessage, String lastMessageTime, String chatType, String targetId, String channelId, String unreadCount) {
        this.id = id;
        this.owner = owner;
        this.name = name;
        this.avatar = avatar;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
        this.chatType = chatType;
        this.targetId = targetId;
        this.channelId = channelId;
        this.unreadCount = unreadCount;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }
}
