/*
 * Mutable holder for one DBFARMER row, filled and read by DBFarmerDao.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer.greendao;

public class FarmerEntity {

    /**
     * Null until the row is inserted, after which DBFarmerDao sets it from the SQLite row id.
     */
    private Long rowId;
    private String userProfileId;
    private String frgName;
    private String value;
    private String key;
    /**
     * The only optional field, stored in the nullable MORE column, while the other strings map to
     * NOT NULL columns.
     */
    private String more;

    public FarmerEntity() {
    }

    /**
     * The parameters follow the table's column order, with key before value, unlike the field
     * declarations; DBFarmerDao.readEntity depends on this order.
     */
    public FarmerEntity(
            Long rowId,
            String userProfileId,
            String frgName,
            String key,
            String value,
            String more) {
        this.rowId = rowId;
        this.userProfileId = userProfileId;
        this.frgName = frgName;
        this.key = key;
        this.value = value;
        this.more = more;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getFrgName() {
        return frgName;
    }

    public void setFrgName(String frgName) {
        this.frgName = frgName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

}
