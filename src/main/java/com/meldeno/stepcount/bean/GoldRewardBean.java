/*
 * Gson-mapped reward carried in GoldRewardActivity's extra. Title, gold and money are all strings,
 * shown as received. A field absent from the JSON stays null.
 */
package com.meldeno.stepcount.bean;

// The reward a page sends with show_settlement_template, as GoldRewardActivity shows it.
public class GoldRewardBean {

    private String title;
    private String gold;
    private String money;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
