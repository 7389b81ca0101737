package com.lk.common.model;

/** /pay/create answer for Alipay: data.body is the order string for PayTask.payV2. */
public class AliPayInfo extends BaseInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        private String body;

        public String getOrder_no() {
            return order_no;
        }

        public String getBody() {
            return body;
        }
    }
}
