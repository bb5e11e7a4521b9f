/*
 * Holds one page of exchange records: a more_data flag, tips text and a list of rows. Each row is
 * a MultiItemEntity whose item type comes from its data_type, so a multi-type adapter can show
 * different kinds of rows with different layouts.
 */
package com.meldeno.withdrawal.bean;

import app.core.base.adapter.entity.MultiItemEntity;

import java.util.List;

public class ExchangeRecordBean {


    /**
     * more_data stays text; nothing here turns it into a boolean, so callers compare the string.
     */
    private String more_data;
    private String tips;
    /**
     * Null until set; callers check it before iterating.
     */
    private List<ListBean> list;

    public String getMore_data() {
        return more_data;
    }

    public void setMore_data(String more_data) {
        this.more_data = more_data;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements MultiItemEntity {

        /**
         * Every row field is a string, amount and status included.
         */
        private String group;
        private String data_type;
        private String id;
        private String date;
        private String account;
        private String amount;
        private String status;
        private String but_txt;

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getData_type() {
            return data_type;
        }

        public void setData_type(String data_type) {
            this.data_type = data_type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getBut_txt() {
            return but_txt;
        }

        public void setBut_txt(String but_txt) {
            this.but_txt = but_txt;
        }

        @Override
        public int getItemType() {
            // Same mapping as BalanceDetailBean: exactly "1" gives 1, exactly "2" gives 2, and
            // null or anything else gives 0.
            return "1".equals(data_type) ? 1 : "2".equals(data_type) ? 2 : 0;
        }
    }
}
