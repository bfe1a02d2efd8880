package com.obnomex.slide.agentapp.model.farmer;

import java.util.List;

/**
 * Reply of the plot dictionary request: the dictionary asked for (its code, e.g.
 * "land_ownership_status") and its entries.
 */
public class PlotDictListModel {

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

    public static class ResultBean {

        private DictionaryBean dictionary;
        private List<ListBean> list;

        public DictionaryBean getDictionary() {
            return dictionary;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class DictionaryBean {

            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }

        /** One entry: its code and the text shown in the drop-down. */
        public static class ListBean {

            private String code;
            private String value;

            public String getCode() {
                return code;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
