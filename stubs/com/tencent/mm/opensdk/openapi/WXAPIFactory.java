package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.net.URL;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory and, inside it, for the WeChat app. sendReq answers as
 * WeChat does, by starting the app's wxapi.WXEntryActivity (sign-in) or wxapi.WXPayEntryActivity (pay).
 * Sign-in gives the auth code "code-" + the system property stub.signin.account, or a cancel when it
 * is unset. Pay answers cancelled (errCode -2) unless a test has called setPaid(true); then the order
 * (its prepayId) is first reported paid at {reader.baseUrl}/notify/paid.go, as the provider would.
 */
public class WXAPIFactory {
	private static final String TYPE = "stub_wx_type";
	private static final String ERR_CODE = "stub_wx_err_code";
	private static final String CODE = "stub_wx_code";
	private static volatile boolean paid;

	/** Tests only: make WeChat Pay answer paid. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			String pkg = context.getPackageName();
			final Intent answer = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (req instanceof SendAuth.Req) {
				String account = System.getProperty("stub.signin.account");
				context.startActivity(answer.setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
						.putExtra(TYPE, ConstantsAPI.COMMAND_SENDAUTH)
						.putExtra(ERR_CODE, account == null ? -2 : 0)
						.putExtra(CODE, account == null ? null : "code-" + account));
				return true;
			}
			if (!(req instanceof PayReq)) {
				return false;
			}
			answer.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
					.putExtra(TYPE, ConstantsAPI.COMMAND_PAY_BY_WX).putExtra(ERR_CODE, paid ? 0 : -2);
			if (!paid) {
				context.startActivity(answer);
				return true;
			}
			final String orderId = ((PayReq) req).prepayId;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						new URL(System.getProperty("reader.baseUrl", "http://read.example")
								+ "/notify/paid.go?orderId=" + orderId).openStream().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							context.startActivity(answer);
						}
					});
				}
			}).start();
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			int type = intent.getIntExtra(TYPE, 0);
			if (type == 0) {
				return false;
			}
			BaseResp resp;
			if (type == ConstantsAPI.COMMAND_SENDAUTH) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(CODE);
				resp = auth;
			} else {
				resp = new BaseResp(type);
			}
			resp.errCode = intent.getIntExtra(ERR_CODE, -2);
			handler.onResp(resp);
			return true;
		}
	}
}
