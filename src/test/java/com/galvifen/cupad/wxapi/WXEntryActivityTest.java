/*
 * Feeds WeChat share replies straight into WXEntryActivity.onResp and checks the toast and the
 * server record; each reply opens a new activity, and the server's share count grows with each
 * success, so the second success reports 2.
 */
package com.galvifen.cupad.wxapi;

import static com.galvifen.cupad.Screens.awaitMessage;
import static com.galvifen.cupad.Screens.open;
import static org.junit.Assert.assertTrue;

import com.galvifen.cupad.Screens;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public final Screens.Backend backend = new Screens.Backend(false);

    /**
     * Builds a share reply with only errCode set, which is all these tests vary.
     */
    private static void answer(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        open(WXEntryActivity.class).onResp(resp);
    }

    @Test
    public void sharedResultPostsTheRecordAndShowsTheCount() {
        answer(BaseResp.ErrCode.ERR_OK);
        awaitMessage("分享成功，已分享1次");
        // The success reply must reach the server under the share-record path.
        assertTrue(backend.server.log.contains("/share/saveWeiXinShareRecord"));
        answer(BaseResp.ErrCode.ERR_OK);
        awaitMessage("分享成功，已分享2次");
    }

    @Test
    public void cancelledResultShowsItsMessage() {
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        awaitMessage("分享取消");
    }
}
