/*
 * Holds a parsed check response: the success, code and desc envelope comes from BaseInfo, and data
 * carries the verdict for one user; there are no setters, so every value comes from parsing.
 */
package com.lk.common.model;

/** check_token / anti-addiction result: time and limit are in seconds. */
public class AddictionInfo extends BaseInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean question_red_dot;
        private boolean ok;
        /**
         * limit and time use the same unit, so they compare directly, for example time 3600
         * against limit 5400.
         */
        private int limit;
        private int time;
        private String user_id;

        public boolean isQuestion_red_dot() {
            return question_red_dot;
        }

        public boolean isOk() {
            return ok;
        }

        public int getLimit() {
            return limit;
        }

        public int getTime() {
            return time;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
