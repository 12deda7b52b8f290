/*
 * The cloud-save upload check: membership first, then the server's permission to upload.
 */
package com.meta.android.mpg.mix.uploadcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;

import com.meta.android.mpg.account.internal.data.model.AccountInfo;
import com.meta.android.mpg.cloud.save.internal.data.model.CloudSaveError;
import com.meta.android.mpg.mix.SdkTestBase;
import com.meta.android.mpg.mix.account.AccountManager;
import com.meta.android.mpg.mix.member.MemberCenter;
import com.meta.android.mpg.mix.util.AppContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UploadCheckerTest extends SdkTestBase {

    private Result<Boolean> check(CheckParam param, TaskBaseRunner runner) throws Exception {
        Result<Boolean> result = new Result<>();
        // message is set before onSuccess, so it is already filled in once the awaited result
        // completes.
        param.callback = (success, errMsg) -> {
            result.message = errMsg;
            result.onSuccess(success);
        };
        // The runner lets one helper drive both UploadChecker.check and UploadCheckTask.execute.
        runner.run(param);
        return await(result);
    }

    private interface TaskBaseRunner {
        void run(CheckParam param);
    }

    private static String startedAction() {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // started activity.
        return shadowOf((Application) AppContext.get()).getNextStartedActivity().getAction();
    }

    @Test
    public void notAMemberIsAskedToRecharge() throws Exception {
        signUp(newPhone());
        // Events are counted first, so only events sent during this check are searched for
        // upload_check_fail.
        int events = server.events().size();
        Result<Boolean> result = check(new CheckParam(startActivity()), new UploadChecker()::check);
        assertEquals(false, result.data);
        assertEquals("not member or member expired", result.message);
        waitFor(() -> server.events().subList(events, server.events().size()).contains("upload_check_fail"));
        // With an activity, the refusal is shown as a dialog, and its positive button starts the
        // recharge action.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(MemberCenter.ACTION_RECHARGE, startedAction());

        // Without an activity, a toast is shown instead of the dialog, and the recharge action is
        // still started.
        check(new CheckParam(null), new UploadChecker()::check);
        waitFor(() -> "您还不是会员，请先充值会员后再使用此功能".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MemberCenter.ACTION_RECHARGE, startedAction());
    }

    @Test
    public void memberMayUpload() throws Exception {
        AccountInfo account = signUp(newPhone());
        // An expiry one day ahead (86400000 ms) makes the new account a member.
        server.setMemberExpire(account.uuid, System.currentTimeMillis() + 86400000L);
        Result<Boolean> result = check(new CheckParam(startActivity()), new UploadChecker()::check);
        assertTrue(result.data);
        assertEquals("", result.message);
    }

    @Test
    public void refusedUploadAndFailedMemberQuery() throws Exception {
        AccountInfo unknown = new AccountInfo();
        unknown.uuid = "no-such-uuid";
        // This account is saved locally under a uuid the server does not know.
        AccountManager.getInstance().saveAccount(unknown);
        // UploadCheckTask is run on its own, skipping the membership step, so the server's refusal
        // message comes back as is.
        Result<Boolean> refused = check(new CheckParam(null), new UploadCheckTask()::execute);
        assertEquals(false, refused.data);
        assertEquals("账号不存在", refused.message);
        waitFor(() -> CloudSaveError.getToastMsg(401).equals(ShadowToast.getTextOfLatestToast()));

        // The full checker stops earlier for this account, at the membership lookup, so it reports
        // that failure instead of the upload refusal.
        Result<Boolean> failed = check(new CheckParam(null), new UploadChecker()::check);
        assertEquals(false, failed.data);
        assertEquals("获取会员信息失败", failed.message);
    }
}
