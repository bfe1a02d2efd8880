/*
 * Carries one friend as a bean that DBFriendDao maps to table DBFRIEND, plus two fields kept in
 * memory only. The sixteen stored fields come in through the all-fields constructor or the
 * setters. sortLetters and selected are set only through their own setters, since no constructor
 * takes them and DBFriendDao neither binds nor reads them.
 */
package com.obnomex.slide.agentapp.fragment.chat.greendao;

/**
 * A friend of the signed-in user (owner).
 * Row of table DBFRIEND; DBFriendDao maps every stored field to one column.
 */
public class Contact {
    /**
     * Boxed, so it can be null. DBFriendDao leaves a null id unbound on insert and then writes the
     * new row id back here.
     */
    private Long id;
    private String owner;
    private String userId;
    private String name;
    private String fullName;
    /**
     * Kept as a String; nothing in this class parses it.
     */
    private String dob;
    private String gender;
    /**
     * DBFriendDao stores this in column AVATAR under the property name Avatar, not under a name
     * that matches the field.
     */
    private String avatarUrl;
    /**
     * Kept apart from phone; each value goes to its own column, DIALING_CODE and PHONE.
     */
    private String dialingCode;
    private String phone;
    private String email;
    private String homeAddress;
    private String postalCode;
    private String city;
    private String province;
    private String country;

    // Not stored: the index letter of the contacts list and the pick state of the group picker.
    private String sortLetters;
    /**
     * Primitive, so false by default. A Contact rebuilt by DBFriendDao.readEntity starts
     * unselected, and refreshing an existing one keeps its current value.
     */
    private boolean selected;

    /**
     * Null until set, since no constructor and no DAO read fills it.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Leaves every field null except selected, which is false.
     */
    public Contact() {
    }

    /**
     * Takes the sixteen stored fields in DBFRIEND column order, which is the order
     * DBFriendDao.readEntity passes them. sortLetters and selected are not parameters, so they
     * start null and false.
     */
    public Contact(Long id, String owner, String userId, String name, String fullName, String dob, String gender, String avatarUrl, String dialingCode, String phone, String email, String homeAddress, String postalCode, String city, String province, String country) {
        this.id = id;
        this.owner = owner;
        this.userId = userId;
        this.name = name;
        this.fullName = fullName;
        this.dob = dob;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
        this.dialingCode = dialingCode;
        this.phone = phone;
        this.email = email;
        this.homeAddress = homeAddress;
        this.postalCode = postalCode;
        this.city = city;
        this.province = province;
        this.country = country;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
