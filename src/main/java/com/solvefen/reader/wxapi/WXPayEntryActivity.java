/*
 * Receives WeChat's payment reply and turns it into a success or failure event on the default
 * event bus. The activity finishes at once without showing anything.
 */
package com.solvefen.reader.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.solvefen.reader.eventbus.OnWXRechargeFail;
import com.solvefen.reader.eventbus.OnWXRechargeSuccess;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers a payment here; RechargeActivity hears the result. errCode 0 is paid, any other
 * code (cancelled, failed) counts as a failure.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is given the launching intent and this activity as the handler, so the payment
        // reply arrives in onResp.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Replies of any other type are ignored and post nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(resp.errCode == 0 ? new OnWXRechargeSuccess() : new OnWXRechargeFail());
        }
    }
}
