/*
 * Maps the order-record response to data.records, a list of orders whose fields are all strings
 * exactly as parsed, with no setters.
 */
package com.lk.common.model;

import java.util.List;

/** Orders of one month (/pay/record_query). */
public class MyOrderInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stays null if the response has no records key, so check it before iterating.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            private String order_no;
            private String date;
            private String product_desc;
            /**
             * amount and date stay strings, so the caller must parse them before summing or
             * sorting.
             */
            private String amount;

            public String getOrder_no() {
                return order_no;
            }

            public String getDate() {
                return date;
            }

            public String getProduct_desc() {
                return product_desc;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
