/*
 * Nested data classes for withdrawal replies: one carries a payment binding value, the other the
 * title, content and jump address of an interception message. Neither has setters or constructors
 * that fill fields, so nothing in these classes writes them.
 */
package com.meldeno.withdrawal.bean;

/**
 * Parts of the withdrawal answers.
 */
public class WithdrawalBean {


    public static class BindPaymentBean {

        private String wx_payment;

        public String getWx_payment() {
            return wx_payment;
        }
    }

    public static class WithdrawInterceptionBean {

        private String title;
        private String content;
        private String jump_url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getJump_url() {
            return jump_url;
        }
    }
}
