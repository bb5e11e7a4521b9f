package com.meldeno.index.bean;

/**
 * An entry of ExchangeCashBean's gao_fan_ad list; none of its fields is read.
 */
public class GameInfo {
}
