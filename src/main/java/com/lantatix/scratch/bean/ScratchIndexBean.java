/*
 * Model of the scratch card page answer, with no setters, so fields are filled from the response
 * by name and a field's name must match its key. Flags and counts arrive as strings; nested beans
 * hold the popup, the user's cards and two ad configs.
 */
package com.lantatix.scratch.bean;

import com.meldeno.ad.bean.AdConfig;
import java.util.List;

/**
 * The scratch card page.
 */
public class ScratchIndexBean {

    private String look_video_ad;
    private AdConfig ad_type_config;
    private PopupBean popup;
    private String screen_ad_show;
    /**
     * Its code_id and resolution become the insert ad's id and resolution once passed to
     * AdManagerHolder.setScreenAdConfig.
     */
    private AdConfig screen_ad_config;
    private String exchange_coupon;
    private String card_num;
    private MyCardBean my_card;
    private String count_down;
    private String describe;

    public String getLook_video_ad() {
        return look_video_ad;
    }

    public AdConfig getAd_type_config() {
        return ad_type_config;
    }

    public PopupBean getPopup() {
        return popup;
    }

    public String getScreen_ad_show() {
        return screen_ad_show;
    }

    public AdConfig getScreen_ad_config() {
        return screen_ad_config;
    }

    public String getExchange_coupon() {
        return exchange_coupon;
    }

    public String getCard_num() {
        return card_num;
    }

    public MyCardBean getMy_card() {
        return my_card;
    }

    public String getCount_down() {
        return count_down;
    }

    public String getDescribe() {
        return describe;
    }

    /**
     * is_show is a string flag, not a boolean, so callers compare text.
     */
    public static class PopupBean {

        private String intro;
        private String is_show;
        private String title;

        public String getIntro() {
            return intro;
        }

        public String getIs_show() {
            return is_show;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class MyCardBean {

        /**
         * Holds CardListBean rows, the element type ScratchCardAdapter binds.
         */
        private List<CardListBean> card_list;

        public List<CardListBean> getCard_list() {
            return card_list;
        }
    }

    public static class CardListBean {

        /**
         * code and title are both plain strings; only the title is drawn in a row.
         */
        private String code;
        private String title;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }
    }
}
