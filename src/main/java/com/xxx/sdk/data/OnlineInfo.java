/*
 * Holds a user's online time and spending figures as boxed values set one by one, with two helpers
 * that turn the integer night and holiday markers into booleans.
 */
package com.xxx.sdk.data;

/**
 * 在线信息。
 */
public class OnlineInfo {
    private String userID;
    private Integer dayTotalTime;
    private Integer dayTotalPay;
    private Integer monthTotalPay;
    private Long currTimeStamp;
    private Integer isNight;
    private Integer isHoliday;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public Integer getDayTotalTime() {
        return dayTotalTime;
    }

    public void setDayTotalTime(Integer dayTotalTime) {
        this.dayTotalTime = dayTotalTime;
    }

    public Integer getDayTotalPay() {
        return dayTotalPay;
    }

    public void setDayTotalPay(Integer dayTotalPay) {
        this.dayTotalPay = dayTotalPay;
    }

    public Integer getMonthTotalPay() {
        return monthTotalPay;
    }

    public void setMonthTotalPay(Integer monthTotalPay) {
        this.monthTotalPay = monthTotalPay;
    }

    public Long getCurrTimeStamp() {
        return currTimeStamp;
    }

    public void setCurrTimeStamp(Long currTimeStamp) {
        this.currTimeStamp = currTimeStamp;
    }

    public Integer getIsNight() {
        return isNight;
    }

    public void setIsNight(Integer isNight) {
        this.isNight = isNight;
    }

    /**
     * Only the value 1 counts as night, and any other number gives false; isNight must be set
     * first, since a null Integer cannot be unboxed here.
     */
    public boolean isAtNight() {
        return isNight.intValue() == 1;
    }

    public Integer getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(Integer isHoliday) {
        this.isHoliday = isHoliday;
    }

    /**
     * Uses the same rule as isAtNight: only 1 means holiday, and isHoliday must not be null when
     * this is called.
     */
    public boolean isInHoliday(){
        return isHoliday.intValue() == 1;
    }
}
