package com.tellenix.bean.doorbell;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 门铃：打开一个页面所需的参数，随 Intent 传递
 */
public abstract class BaseDoorBell implements Serializable {

    /**
     * 生成打开目标页面的 Intent
     */
    public abstract Intent knockTheDoor(Context context);
}
