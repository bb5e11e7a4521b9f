package com.meldeno.activity.bean;

import java.util.List;

/**
 * The newbie task steps (NewbiesTask5Activity).
 */
public class NewbiesTask5Bean {

    private String title;
    private String complete_num;
    private String num;
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public String getComplete_num() {
        return complete_num;
    }

    public String getNum() {
        return num;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        private String desc;
        private String jump_url;
        private String is_complete;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getIs_complete() {
            return is_complete;
        }
    }
}
