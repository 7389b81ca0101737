/*
 * Maps the WeChat pay-create response: data holds the order number and wechat_body, whose six
 * string fields are the values for a PayReq.
 */
package com.lk.common.model;

/** /pay/create answer for WeChat: data.wechat_body fills the PayReq. */
public class WXPayInfo extends BaseInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_no;
        /**
         * Stays null if the response has no wechat_body key, so check it before reading its
         * fields.
         */
        private BodyInfo wechat_body;

        public String getOrder_no() {
            return order_no;
        }

        public BodyInfo getWechat_body() {
            return wechat_body;
        }
    }

    public static class BodyInfo {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * paySign is camelCase, unlike the other keys, so the JSON key must be spelled exactly
         * "paySign" for it to be filled.
         */
        private String paySign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPaySign() {
            return paySign;
        }
    }
}
