/*
 * Holds the plot overview reply. The outer object carries status and message, ResultBean holds the
 * farmer-wide totals, and AllPlotBean holds one point per plot. All values are strings and nothing
 * in these classes assigns them.
 */
package com.obnomex.slide.agentapp.model.farmer;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the plot overview request: totals over all of a farmer's plots and each plot's point.
 * Serializable because it is handed to the overview screen in its arguments.
 */
public class PlotOverviewModel implements Serializable {

    private int status_code;
    private String message;
    private ResultBean result;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * ResultBean and AllPlotBean must also implement Serializable, because serializing
     * PlotOverviewModel walks its fields and a nested object that isn't serializable throws
     * NotSerializableException.
     */
    public static class ResultBean implements Serializable {

        /**
         * The totals are strings, not numbers, so any sum or comparison needs parsing first; an
         * empty or malformed value makes that parsing throw.
         */
        private String total_land_area;
        private String total_land_ownership_status;
        private String total_tree_no;
        private String total_produtive_trees_no;
        private String total_plot;
        private List<AllPlotBean> all_plot;

        public String getTotal_land_area() {
            return total_land_area;
        }

        public String getTotal_land_ownership_status() {
            return total_land_ownership_status;
        }

        public String getTotal_tree_no() {
            return total_tree_no;
        }

        public String getTotal_produtive_trees_no() {
            return total_produtive_trees_no;
        }

        public String getTotal_plot() {
            return total_plot;
        }

        public List<AllPlotBean> getAll_plot() {
            return all_plot;
        }

        /** One plot's location. */
        public static class AllPlotBean implements Serializable {

            /**
             * The coordinates are strings, so Double.parseDouble is needed before use, and it
             * throws NumberFormatException on an empty or malformed value.
             */
            private String latitude;
            private String longitude;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }
}
