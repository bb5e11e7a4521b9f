/*
 * Model of the newbie activity page answer, filled from the response by field name since there are
 * no setters. Amounts, counts, flags and button texts all arrive as strings, and the nested beans
 * hold the task list and the reward video task.
 */
package com.meldeno.activity.bean;

import java.util.List;

/**
 * The newbie activity page.
 */
public class NewbiesActIndex {

    private String receive_num;
    private String exchange_coupon;
    private String total_money_txt;
    private String withdraw_but;
    /**
     * A list of plain strings, not beans.
     */
    private List<String> user_withdraw;
    private TaskNoteBean task_note;
    private String withdraw_tips_txt;
    private String activity_rule_txt;
    private RewardVideoAdTaskBean reward_video_ad_task;

    public String getReceive_num() {
        return receive_num;
    }

    public String getExchange_coupon() {
        return exchange_coupon;
    }

    public String getTotal_money_txt() {
        return total_money_txt;
    }

    public String getWithdraw_but() {
        return withdraw_but;
    }

    public List<String> getUser_withdraw() {
        return user_withdraw;
    }

    public TaskNoteBean getTask_note() {
        return task_note;
    }

    public String getWithdraw_tips_txt() {
        return withdraw_tips_txt;
    }

    public String getActivity_rule_txt() {
        return activity_rule_txt;
    }

    public RewardVideoAdTaskBean getReward_video_ad_task() {
        return reward_video_ad_task;
    }

    public static class TaskNoteBean {

        /**
         * Each TasksBean carries its own completion flag, type, reward code and link, so the task
         * rows can be drawn from this list alone.
         */
        private List<TasksBean> tasks;
        private String red_envelopes_but;

        public List<TasksBean> getTasks() {
            return tasks;
        }

        public String getRed_envelopes_but() {
            return red_envelopes_but;
        }
    }

    public static class TasksBean {

        private String title;
        /**
         * A string flag, so callers compare text rather than test a boolean.
         */
        private String is_complete;
        private String type;
        private String reward_code;
        private String jump_url;

        public String getTitle() {
            return title;
        }

        public String getIs_complete() {
            return is_complete;
        }

        public String getType() {
            return type;
        }

        public String getReward_code() {
            return reward_code;
        }

        public String getJump_url() {
            return jump_url;
        }
    }

    public static class RewardVideoAdTaskBean {

        private String receive_code;
        /**
         * count_down is a string and must be parsed before it is used as a number.
         */
        private String count_down;

        public String getReceive_code() {
            return receive_code;
        }

        public String getCount_down() {
            return count_down;
        }
    }
}
