/*
 * Describes one settings entry: a name, an int image reference, a position, a language code with a
 * countrylist Language object, a countrylist Result country, and a switch flag. All of it is plain
 * mutable state behind accessors.
 */
package com.obnomex.slide.agentapp.model;

import com.obnomex.slide.agentapp.model.countrylist.Language;
import com.obnomex.slide.agentapp.model.countrylist.Result;

public class Setting {
    public static final String OBJ_NAME="Setting";
    private String name;
    private int imgRes;
    private int pos;
    /**
     * langcode and lang are stored independently, so setting one does not update the other, and
     * they can disagree.
     */
    private String langcode;
    /**
     * The explicit false equals the boolean default; isHaveSwitch returns false until
     * setHaveSwitch(true) is called.
     */
    private boolean haveSwitch=false;
    private Language lang;
    /**
     * This Result comes from the countrylist package and is null until setCountry is called.
     */
    private Result country;

    public Language getLang() {
        return lang;
    }

    public void setLang(Language lang) {
        this.lang = lang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHaveSwitch() {
        return haveSwitch;
    }

    public void setHaveSwitch(boolean haveSwitch) {
        this.haveSwitch = haveSwitch;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getLangcode() {
        return langcode;
    }

    public void setLangcode(String langcode) {
        this.langcode = langcode;
    }

    public Result getCountry() {
        return country;
    }

    public void setCountry(Result country) {
        this.country = country;
    }
}
