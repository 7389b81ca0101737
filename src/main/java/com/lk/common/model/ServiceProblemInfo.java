/*
 * Maps the ticket-category response to data.types, a list of category names, each a plain string.
 */
package com.lk.common.model;

import java.util.List;

/** Ticket categories (/config/question_types). */
public class ServiceProblemInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> types;

        public List<String> getTypes() {
            return types;
        }
    }
}
