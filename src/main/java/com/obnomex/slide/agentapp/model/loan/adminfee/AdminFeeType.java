/*
 * Maps a JSON "result" array into ResultBean entries, each holding a code and a display name.
 */
package com.obnomex.slide.agentapp.model.loan.adminfee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AdminFeeType {
    @Expose
    @SerializedName("result")
    private List<AdminFeeType.ResultBean> result;

    public List<AdminFeeType.ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        @Expose
        @SerializedName("code")
        private String code;

        /**
         * This field is public and also has a getter and setter, so code can change the display
         * name directly or through setDisplay_name; code has only a getter.
         */
        @Expose
        @SerializedName("display_name")
        public String display_name;

        public String getCode() {
            return code;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }
    }
}
