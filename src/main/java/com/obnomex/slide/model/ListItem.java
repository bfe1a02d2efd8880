/*
 * Key and title pair shown as a list entry without a subtitle, made Parcelable so it can be
 * written to and rebuilt from a Parcel through CREATOR.
 */
package com.obnomex.slide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ListItem implements Parcelable, ListEntry {

    private String key;
    private String title;


    public ListItem(String key,String title) {
        this.key = key;
        this.title = title;

    }

    /**
     * Reads the fields in the same order writeToParcel writes them, key then title; changing one
     * order without the other swaps the values.
     */
    public ListItem(Parcel source){
        this.key = source.readString();
        this.title = source.readString();
    }

    public String getKey() {
        return key;
    }


    @Override
    public String getTitle() {
        return title;
    }



    public static final Parcelable.Creator<ListItem> CREATOR = new Parcelable.Creator<ListItem>() {
        public ListItem createFromParcel(Parcel in) {
            return new ListItem(in);
        }

        public ListItem[] newArray(int size) {
            return new ListItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.title);

    }

    /**
     * ArrayAdapter's default row text uses toString, so drop-down rows show the title.
     */
    @Override
    public String toString() {
        return this.title;
    }


    @Override
    public boolean hasSubtitle() {
        return false;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
