package com.meldeno.activity.bean;

/**
 * A reward paid out.
 */
public class NewbiesRedReceiveBean {

    private String money;

    public String getMoney() {
        return money;
    }
}
