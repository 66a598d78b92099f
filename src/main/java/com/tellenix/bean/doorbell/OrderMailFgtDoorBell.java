/*
 * Keeps the mail address for an order and stores it in the private "OrderMail" SharedPreferences
 * file, so a later order can read it back. load reads the four values and gives empty strings for
 * missing keys, and save writes all four at once. The key strings in load and save must stay
 * identical, or saved values will not be found.
 */
package com.tellenix.bean.doorbell;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * 订单的邮寄信息：收件人、电话、地区、街道，保存在本地供下次购买使用
 */
public class OrderMailFgtDoorBell implements Serializable {

    /**
     * The name of the private preferences file. Renaming it would make load read a different file
     * and lose the addresses saved before.
     */
    private static final String PREFS = "OrderMail";

    private String mailUserName;
    private String mailPhoneNum;
    private String mailAddressCountry;
    private String mailAddressStreet;

    public OrderMailFgtDoorBell(String mailUserName, String mailPhoneNum, String mailAddressCountry,
                                String mailAddressStreet) {
        this.mailUserName = mailUserName;
        this.mailPhoneNum = mailPhoneNum;
        this.mailAddressCountry = mailAddressCountry;
        this.mailAddressStreet = mailAddressStreet;
    }

    /**
     * 上次保存的邮寄信息 (没有时各项为空)
     */
    public static OrderMailFgtDoorBell load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each missing key reads as an empty string, so a first run yields empty fields rather
        // than null ones.
        return new OrderMailFgtDoorBell(sp.getString("mailUserName", ""), sp.getString("mailPhoneNum", ""),
                sp.getString("mailAddressCountry", ""), sp.getString("mailAddressStreet", ""));
    }

    public void save(Context context) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored
        // here. A null field goes through putString(key, null), which Android treats as removing
        // that key.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("mailUserName", mailUserName)
                .putString("mailPhoneNum", mailPhoneNum)
                .putString("mailAddressCountry", mailAddressCountry)
                .putString("mailAddressStreet", mailAddressStreet)
                .commit();
    }

    public String getMailUserName() {
        return mailUserName;
    }

    public String getMailPhoneNum() {
        return mailPhoneNum;
    }

    public String getMailAddressCountry() {
        return mailAddressCountry;
    }

    public String getMailAddressStreet() {
        return mailAddressStreet;
    }
}
