/*
 * Model of the newbie task list answer: an overall completion flag and a demo task with two titles
 * and its rows. NewbiesTask5Bean.ListBean extends ListBean here, so a field added to ListBean
 * reaches the task steps as well.
 */
package com.meldeno.activity.bean;

import java.util.List;

/**
 * The newbie task list (NewbieTaskActivity).
 */
public class NewbiesTaskBean {

    private DemoTaskBean demo_task;
    private String is_complete;

    public DemoTaskBean getDemo_task() {
        return demo_task;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public static class DemoTaskBean {

        private String title_1;
        private String title_2;
        private List<ListBean> list;

        public String getTitle_1() {
            return title_1;
        }

        public String getTitle_2() {
            return title_2;
        }

        public List<ListBean> getList() {
            return list;
        }
    }

    public static class ListBean {

        private String title;
        private String desc;
        private String jump_url;
        /**
         * A string flag, like the other completion flags in these beans.
         */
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
