/*
 * The player's message for a cloud-save error code.
 */
package com.meta.android.mpg.cloud.save.internal.data.model;

public class CloudSaveError {

    public static String getToastMsg(int code) {
        switch (code) {
            case -1:
                return "网络异常，请稍后重试";
            case 401:
                return "登录已失效，请重新登录后上传存档";
            default:
                return "暂时无法上传存档(" + code + ")";
        }
    }
}
