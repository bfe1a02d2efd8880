/*
 * Carries one entry of the new-friends list as a plain bean: an empty constructor, an all-fields
 * constructor, and one getter and setter per field, none with checks or side effects. Every value
 * except id and phoneContact is a String.
 */
package com.obnomex.slide.agentapp.fragment.chat.greendao;

/**
 * A row of the new friends list: a friend request (requesterId sent it to userId) or a phone contact.
 * Row of table DBNEWFRIEND; DBNewFriendDao maps every stored field to one column.
 */
public class ChatContact {
    /**
     * Boxed Long, so it can be null. Every other field except phoneContact is a String reference
     * and may be null as well.
     */
    private Long id;
    private String owner;
    private String requesterId;
    private String userId;
    private String avatar;
    private String name;
    private String contactName;
    private String remark;
    /**
     * Primitive, so it is false after the empty constructor and can never be null, unlike every
     * other field.
     */
    private boolean phoneContact;
    private String phone;
    private String status;

    /**
     * Leaves all references null and phoneContact false. Fill the fields through the setters
     * afterwards.
     */
    public ChatContact() {
    }

    /**
     * Stores each argument as given, with no copy or check. The order is the declaration order,
     * and the ninth argument, phoneContact, is a primitive that cannot take null.
     */
    public ChatContact(Long id, String owner, String requesterId, String userId, String avatar, String name, String contactName, String remark, boolean phoneContact, String phone, String status) {
        this.id = id;
        this.owner = owner;
        this.requesterId = requesterId;
        this.userId = userId;
        this.avatar = avatar;
        this.name = name;
        this.contactName = contactName;
        this.remark = remark;
        this.phoneContact = phoneContact;
        this.phone = phone;
        this.status = status;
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

    public String getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isPhoneContact() {
        return phoneContact;
    }

    public void setPhoneContact(boolean phoneContact) {
        this.phoneContact = phoneContact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
