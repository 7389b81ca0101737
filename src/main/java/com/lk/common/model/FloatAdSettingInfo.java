/*
 * Maps the float-ad JSON: top-level style and timing fields, and index, a list of entries that
 * each describe one promoted item with its own control_switch.
 */
package com.lk.common.model;

import java.util.List;

/** Cross-promotion float button settings (float-ad JSON); time in s, bgradius in dp, bdradius in px. */
public class FloatAdSettingInfo {
    /**
     * This top-level switch sits beside the separate control_switch that each IndexBean carries.
     */
    private boolean total_control_switch;
    private int time;
    private float rotation;
    private String bg_color;
    /**
     * bgradius is a float in dp and bdradius an int in px, so only bgradius needs a density
     * conversion; for example, 8 dp at density 3 becomes 24 px.
     */
    private float bgradius;
    private int bdradius;
    private String textcolor;
    /**
     * Stays null when the JSON has no index key, so callers must check for null before iterating.
     */
    private List<IndexBean> index;

    public boolean isTotal_control_switch() {
        return total_control_switch;
    }

    public int getTime() {
        return time;
    }

    public float getRotation() {
        return rotation;
    }

    public String getBg_color() {
        return bg_color;
    }

    public float getBgradius() {
        return bgradius;
    }

    public int getBdradius() {
        return bdradius;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public List<IndexBean> getIndex() {
        return index;
    }

    public static class IndexBean {
        private String group;
        private String gif;
        private String link;
        private String name;
        private boolean control_switch;
        private String android_app_id;

        public String getGroup() {
            return group;
        }

        public String getGif() {
            return gif;
        }

        public String getLink() {
            return link;
        }

        public String getName() {
            return name;
        }

        public boolean isControl_switch() {
            return control_switch;
        }

        public String getAndroid_app_id() {
            return android_app_id;
        }
    }
}
