/*
 * Maps the ticket list to entries that hold the question, its type, the reply and a status; read
 * is the only field with a setter, so a list can mark tickets as seen in memory.
 */
package com.lk.common.model;

import java.util.List;

/** Customer-service tickets (/question/list); status 1 = answered. */
public class ProblemRecordInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String create_time;
        private String question;
        private String question_type;
        private String reply_content;
        /**
         * An int compared with 1 for answered; any other value, including 0 when the key is
         * missing, counts as not answered.
         */
        private int status;
        private boolean read;

        public String getId() {
            return id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getQuestion() {
            return question;
        }

        public String getQuestion_type() {
            return question_type;
        }

        public String getReply_content() {
            return reply_content;
        }

        public int getStatus() {
            return status;
        }

        public boolean isRead() {
            return read;
        }

        /**
         * Changes only this object; nothing here sends the new value anywhere.
         */
        public void setRead(boolean read) {
            this.read = read;
        }
    }
}
