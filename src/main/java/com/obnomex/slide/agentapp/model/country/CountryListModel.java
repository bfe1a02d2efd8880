package com.obnomex.slide.agentapp.model.country;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the country list request, as the farmer forms read it: each country's code and
 * dialing code, for the dialing-code drop-down.
 */
public class CountryListModel {

    private int status_code;
    private String message;
    private List<ResultBean> result;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        @SerializedName("code")
        private String country_code;
        private String name;
        private String dialing_code;

        public String getCountry_code() {
            return country_code;
        }

        public String getName() {
            return name;
        }

        public String getDialing_code() {
            return dialing_code;
        }
    }
}
