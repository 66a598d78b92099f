/*
 * Maps integer codes to play permissions; fromValue scans every constant and returns the one with
 * that code, or Audition when none has it, so 5 gives Audition.
 */
package com.oblelio.mediaplayer.model;

/**
 * 显示说明: 播放权限
 */

public enum PlayPermission {

    NoPermit(-1),
    Audition(0),
    Play(2),
    PlayAndDownload(1);

    private final int value;

    PlayPermission(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PlayPermission fromValue(int value){
        PlayPermission endPermission=Audition;
        for(PlayPermission permission:values()){
            endPermission=value==permission.getValue()?permission : endPermission;
        }
        return endPermission;
    }
}
