/*
 * Maps the avatar list to entries with an id and a url; checked is the only field with a setter.
 */
package com.lk.common.model;

import java.util.List;

/** Avatar list (/config/avatar_list); checked is only the picker's selection. */
public class HeadImgInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String url;
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Marks one entry, but nothing here clears the others, so keeping a single selection is up
         * to the caller.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
