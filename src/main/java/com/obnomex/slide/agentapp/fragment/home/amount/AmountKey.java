/*
 * Plain data holder for one keypad key: an int code, a display label and an int type, all set
 * through setters.
 */
package com.obnomex.slide.agentapp.fragment.home.amount;

public class AmountKey {

    private int code, type;
    private String label;

    public void setCode(int code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(int type) {
        this.type = type;
    }
}
