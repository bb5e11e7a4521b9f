/*
 * Holds a single string, m_token, with a plain getter and setter.
 */
package com.meldeno.withdrawal.bean;

public class CheckOldPhoneBean {

    private String m_token;

    public String getM_token() {
        return m_token;
    }

    public void setM_token(String m_token) {
        this.m_token = m_token;
    }
}
