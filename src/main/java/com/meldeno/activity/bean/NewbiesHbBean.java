package com.meldeno.activity.bean;

/**
 * One record of the red packet screen, filled on the device.
 */
public class NewbiesHbBean {

    private String time;
    private String name;
    private int avatar;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAvatar() {
        return avatar;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }
}
