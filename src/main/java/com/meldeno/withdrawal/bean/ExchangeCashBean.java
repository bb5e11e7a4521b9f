/*
 * Groups one payload: a limit amount, tips text, banners, game entries, a reward-video task,
 * payment-binding and interception data, the normal amount options and the withdrawal ways. Nested
 * types from WithdrawalBean and NewbiesActIndex are reused, not redeclared. This file adds three
 * nested beans: the option rows, their interception config and the withdrawal ways. Every field
 * starts null except WithdrawWayListBean.id, and nothing here checks or derives values.
 */
package com.meldeno.withdrawal.bean;

import com.meldeno.activity.bean.BannerInfo;
import com.meldeno.activity.bean.NewbiesActIndex;
import com.meldeno.activity.bean.UpgradeTaskBean;
import com.meldeno.index.bean.GameInfo;

import java.util.List;

public class ExchangeCashBean {

    /**
     * The limit is kept as text; parse it before comparing it with amounts such as
     * NormalNewBean.money.
     */
    private String limit_amount;
    /**
     * Lists stay null until set and have no empty-list default, so callers check for null before
     * iterating.
     */
    private List<BannerInfo> banner;
    /**
     * bind_payment and withdraw_interception use types nested in WithdrawalBean, so a change to
     * those types changes this payload too.
     */
    private WithdrawalBean.BindPaymentBean bind_payment;
    private List<GameInfo> gao_fan_ad;
    private List<NormalNewBean> normal;
    /**
     * The type is nested in NewbiesActIndex and shared with that bean.
     */
    private NewbiesActIndex.RewardVideoAdTaskBean reward_video_ad_task;
    private String tips;
    private WithdrawalBean.WithdrawInterceptionBean withdraw_interception;
    private List<WithdrawWayListBean> withdraw_way_list;


    public String getLimit_amount() {
        return limit_amount;
    }

    public void setLimit_amount(String limit_amount) {
        this.limit_amount = limit_amount;
    }

    public List<BannerInfo> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerInfo> banner) {
        this.banner = banner;
    }

    public WithdrawalBean.BindPaymentBean getBind_payment() {
        return bind_payment;
    }

    public void setBind_payment(WithdrawalBean.BindPaymentBean bind_payment) {
        this.bind_payment = bind_payment;
    }

    public List<GameInfo> getGao_fan_ad() {
        return gao_fan_ad;
    }

    public void setGao_fan_ad(List<GameInfo> gao_fan_ad) {
        this.gao_fan_ad = gao_fan_ad;
    }

    public List<NormalNewBean> getNormal() {
        return normal;
    }

    public void setNormal(List<NormalNewBean> normal) {
        this.normal = normal;
    }

    public NewbiesActIndex.RewardVideoAdTaskBean getReward_video_ad_task() {
        return reward_video_ad_task;
    }

    public void setReward_video_ad_task(NewbiesActIndex.RewardVideoAdTaskBean reward_video_ad_task) {
        this.reward_video_ad_task = reward_video_ad_task;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public WithdrawalBean.WithdrawInterceptionBean getWithdraw_interception() {
        return withdraw_interception;
    }

    public void setWithdraw_interception(WithdrawalBean.WithdrawInterceptionBean withdraw_interception) {
        this.withdraw_interception = withdraw_interception;
    }

    public List<WithdrawWayListBean> getWithdraw_way_list() {
        return withdraw_way_list;
    }

    public void setWithdraw_way_list(List<WithdrawWayListBean> withdraw_way_list) {
        this.withdraw_way_list = withdraw_way_list;
    }


    /**
     * Settings tied to one normal option through NormalNewBean.interception_config. All values,
     * status and data_type included, are strings; nothing here maps them to numbers the way
     * getItemType does in other beans.
     */
    public static class InterceptionConfigBean {

        private String data_type;
        /**
         * jump_url and the two text lines are stored exactly as set.
         */
        private String jump_url;
        private String receive_code;
        private String status;
        private String title;
        private String txt_1;
        private String txt_2;

        public String getData_type() {
            return data_type;
        }

        public void setData_type(String data_type) {
            this.data_type = data_type;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getReceive_code() {
            return receive_code;
        }

        public void setReceive_code(String receive_code) {
            this.receive_code = receive_code;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTxt_1() {
            return txt_1;
        }

        public void setTxt_1(String txt_1) {
            this.txt_1 = txt_1;
        }

        public String getTxt_2() {
            return txt_2;
        }

        public void setTxt_2(String txt_2) {
            this.txt_2 = txt_2;
        }
    }

    /**
     * 普通提现列表
     */
    public static class NormalNewBean {

        /**
         * code, money and the status flags are text; money needs parsing before arithmetic.
         */
        private String code;
        private String money;
        private String intercept_status;
        /**
         * intercept_status and intercept_balance_status are separate flags; neither is derived
         * from the other here.
         */
        private String intercept_balance_status;
        private String label_txt;
        private String intercept_tips_txt;
        private String type;
        /**
         * is_upgrade is a string flag set apart from the upgrade object, so the flag does not
         * ensure upgrade is non-null.
         */
        private String is_upgrade;
        private String bind_phone;
        /**
         * Optional upgrade task and interception config; either may be null.
         */
        private UpgradeTaskBean upgrade;
        private InterceptionConfigBean interception_config;

        public UpgradeTaskBean getUpgrade() {
            return upgrade;
        }

        public void setUpgrade(UpgradeTaskBean upgrade) {
            this.upgrade = upgrade;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getIntercept_status() {
            return intercept_status;
        }

        public void setIntercept_status(String intercept_status) {
            this.intercept_status = intercept_status;
        }

        public String getIntercept_balance_status() {
            return intercept_balance_status;
        }

        public void setIntercept_balance_status(String intercept_balance_status) {
            this.intercept_balance_status = intercept_balance_status;
        }

        public String getLabel_txt() {
            return label_txt;
        }

        public void setLabel_txt(String label_txt) {
            this.label_txt = label_txt;
        }

        public String getIntercept_tips_txt() {
            return intercept_tips_txt;
        }

        public void setIntercept_tips_txt(String intercept_tips_txt) {
            this.intercept_tips_txt = intercept_tips_txt;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIs_upgrade() {
            return is_upgrade;
        }

        public void setIs_upgrade(String is_upgrade) {
            this.is_upgrade = is_upgrade;
        }

        public String getBind_phone() {
            return bind_phone;
        }

        public void setBind_phone(String bind_phone) {
            this.bind_phone = bind_phone;
        }

        public InterceptionConfigBean getInterception_config() {
            return interception_config;
        }

        public void setInterception_config(InterceptionConfigBean interception_config) {
            this.interception_config = interception_config;
        }
    }

    /**
     * One withdrawal way. id starts as "2", so an instance whose id is never set still returns
     * "2", while setId can replace it, null included.
     */
    public static class WithdrawWayListBean {

        private String id = "2";
        private String name;
        private String appid;
        private String appsecret;
        private String withdraw_account;
        private String account_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAppsecret() {
            return appsecret;
        }

        public void setAppsecret(String appsecret) {
            this.appsecret = appsecret;
        }

        public String getWithdraw_account() {
            return withdraw_account;
        }

        public void setWithdraw_account(String withdraw_account) {
            this.withdraw_account = withdraw_account;
        }

        public String getAccount_name() {
            return account_name;
        }

        public void setAccount_name(String account_name) {
            this.account_name = account_name;
        }
    }

}
