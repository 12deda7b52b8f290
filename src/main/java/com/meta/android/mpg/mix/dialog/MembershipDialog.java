/*
 * Tells the player that the feature needs a membership; confirm opens the recharge page.
 */
package com.meta.android.mpg.mix.dialog;

import android.app.FragmentManager;

import com.meta.android.mpg.mix.member.MemberCenter;

/**
 * A single static show builds a SimpleDialog with a title, a message and two buttons, and shows it
 * on the given manager. Only confirm has a listener action, which calls MemberCenter's
 * openRecharge, so cancel adds no action of its own.
 */
public class MembershipDialog {

    public static void show(FragmentManager manager) {
        SimpleDialog.create()
                .setTitle("开通会员")
                .setMessage("云存档上传需要会员，开通会员后即可使用")
                .setConfirmButton("去开通", true)
                .setCancelButton("取消", true)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onConfirm() {
                        MemberCenter.getInstance().openRecharge();
                    }
                })
                .show(manager);
    }
}
