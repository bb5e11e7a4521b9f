/*
 * Holds one balance-detail entry as text fields with getters and setters, plus an optional nested
 * tips object. getItemType turns data_type into a row type that a multi-type list adapter can use
 * to choose a layout.
 */
package com.meldeno.withdrawal.bean;

import app.core.base.adapter.entity.MultiItemEntity;

public class BalanceDetailBean implements MultiItemEntity {

    private String id;
    private String title;
    private String current_date;
    private String day_date;
    /**
     * amount and balance are strings, so callers parse them before any arithmetic and handle null
     * or non-numeric text.
     */
    private String amount;
    private String balance;
    private String data_type;
    private String short_time;
    private String addtime;
    private String sub_title;
    private String sum_amount;
    private String type;
    /**
     * May be null; nothing here creates one, so callers check it before reading txt or jump_url.
     */
    private TipsBean tips_1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    public String getDay_date() {
        return day_date;
    }

    public void setDay_date(String day_date) {
        this.day_date = day_date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public String getShort_time() {
        return short_time;
    }

    public void setShort_time(String short_time) {
        this.short_time = short_time;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getSum_amount() {
        return sum_amount;
    }

    public void setSum_amount(String sum_amount) {
        this.sum_amount = sum_amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TipsBean getTips_1() {
        return tips_1;
    }

    public void setTips_1(TipsBean tips_1) {
        this.tips_1 = tips_1;
    }

    @Override
    public int getItemType() {
        // Only the exact strings "1" and "2" map to types 1 and 2. null, "01", " 1" and any other
        // value give 0, and calling equals on the literal avoids a null check.
        return "1".equals(data_type) ? 1 : "2".equals(data_type) ? 2 : 0;
    }

    /**
     * A tip's text and its jump URL; both fields start null.
     */
    public static class TipsBean {
        private String txt;
        private String jump_url;

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
