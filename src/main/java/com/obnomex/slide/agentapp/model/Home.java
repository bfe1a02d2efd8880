/*
 * Describes one tile: a name, an int image resource id, an order, a position and a badge count,
 * all plain fields with getters and setters. Equality and hashing both use position alone, so a
 * set or contains check treats two tiles with the same position as one, whatever their names or
 * badges.
 */
package com.obnomex.slide.agentapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Home {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("img_resource_id")
    private int imgResourceId;

    @Expose
    @SerializedName("order")
    private int order;

    @Expose
    @SerializedName("position")
    private int position;

    @Expose
    @SerializedName("badge")
    private int badge;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public void setImgResourceId(int imgResourceId) {
        this.imgResourceId = imgResourceId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Changing position on a tile already held in a hash-based set or map changes its hash, so
     * later lookups for it can miss.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    /**
     * Two tiles are the same tile when they open the same position; HomeFragment's contains checks
     * rely on this to drop duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Home)) {
            return false;
        }
        return position == ((Home) o).position;
    }

    @Override
    public int hashCode() {
        // Returning position keeps hashCode consistent with equals: two tiles at position 3 both
        // hash to 3.
        return position;
    }
}
