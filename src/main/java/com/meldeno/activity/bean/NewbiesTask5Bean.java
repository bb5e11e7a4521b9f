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

    /** A step's row is the same as a task list row. */
    public static class ListBean extends NewbiesTaskBean.ListBean {
    }
}
