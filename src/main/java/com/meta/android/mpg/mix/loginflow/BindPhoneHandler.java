/*
 * After login, asks the user to bind a phone when the game config requires it, the current user
 * has no bound phone and the request has an activity to show the dialog on. The request goes on to
 * the next handler once the bind dialog reports it is done, whether or not binding succeeded.
 */
package com.meta.android.mpg.mix.loginflow;

import com.meta.android.mpg.assistant.feature.bind.BindPhoneDialogFragment;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.config.ConfigManager;
import com.meta.android.mpg.mix.listener.LoginListener;

public class BindPhoneHandler extends BaseLoginHandler {

    @Override
    public void handle(final LoginRequest request, final LoginListener listener) {
        // A bindPhoneLevel of 0 skips binding. A level of 2 shows the dialog as not required. Any
        // other value, such as 1, shows it as required.
        int bindLevel = ConfigManager.getInstance().getGameConfig().bindPhoneLevel;
        final boolean needBindPhone = bindLevel != 0;
        final boolean required = bindLevel != 2;
        if (needBindPhone && request.activity != null && !AccountManager.getInstance().getUser().phoneBound) {
            BindPhoneDialogFragment.show(request.activity.getFragmentManager(),
                    false,
                    "after_login",
                    required,
                    new BindPhoneDialogFragment.BindCallback() {
                        @Override
                        public void onBindPhoneDone(boolean success) {
                            passToNext(request, listener);
                        }
                    },
                    listener);
        } else {
            passToNext(request, listener);
        }
    }

}
