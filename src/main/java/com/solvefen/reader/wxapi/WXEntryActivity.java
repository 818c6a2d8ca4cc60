/*
 * Receives WeChat's sign-in reply. The SDK passes the launching intent to onResp, which posts the
 * auth code on the default event bus. The activity then finishes at once without showing anything.
 */
package com.solvefen.reader.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.solvefen.reader.eventbus.OnGetWXCodeSuccess;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers a sign-in request here; the auth code goes to WeChatLoginHelper.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful auth reply posts. A cancel or a denial posts nothing, so listeners
        // hear no failure.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            EventBus.getDefault().post(new OnGetWXCodeSuccess(((SendAuth.Resp) resp).code));
        }
    }
}
