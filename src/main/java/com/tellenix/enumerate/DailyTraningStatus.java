/*
 * States of the daily practice, from not started through successfully submitted.
 */
package com.tellenix.enumerate;

/**
 * 每日一练的状态
 */
public enum DailyTraningStatus {
    NoStart,
    Doing,
    FinishNotSubmit,
    FinishSubmitSuccess
}
