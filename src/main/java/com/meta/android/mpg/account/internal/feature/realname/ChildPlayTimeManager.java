/*
 * Counts down a minor's play time left today; at its end a toast says the time is used up. A new
 * start replaces the running countdown.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import com.meta.android.mpg.mix.util.MainThread;
import com.meta.android.mpg.mix.util.ToastUtil;

public class ChildPlayTimeManager {

    private static final ChildPlayTimeManager INSTANCE = new ChildPlayTimeManager();
    private Runnable countdown;

    public static ChildPlayTimeManager getInstance() {
        return INSTANCE;
    }

    public void start(long playTime, final String age) {
        if (countdown != null) {
            MainThread.getHandler().removeCallbacks(countdown);
        }
        countdown = new Runnable() {
            @Override
            public void run() {
                countdown = null;
                ToastUtil.show("您是未成年人（" + age + "岁），今日游戏时间已用完，请注意休息");
            }
        };
        MainThread.getHandler().postDelayed(countdown, playTime * 1000);
    }
}
