/*
 * Maps a JSON "result" array into ResultBean entries, each an id and a display name, read through
 * getters only.
 */
package com.obnomex.slide.agentapp.model.loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class WithdrawFrequencyModel {
    @Expose
    @SerializedName("result")
    private List<WithdrawFrequencyModel.ResultBean> result;

    public List<WithdrawFrequencyModel.ResultBean> getResult() {
        return result;
    }

    /**
     * Declared static, so Gson can create entries without a WithdrawFrequencyModel instance.
     */
    public static class ResultBean {
        @Expose
        @SerializedName("display_name")
        private String display_name;

        @Expose
        @SerializedName("id")
        private String id;

        public String getDisplay_name() {
            return display_name;
        }

        public String getId() {
            return id;
        }
    }
}
