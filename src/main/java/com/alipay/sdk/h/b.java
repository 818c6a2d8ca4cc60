package com.alipay.sdk.h;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 加载对话框的实现（含布局）。
 * 
 */
public final class b extends AlertDialog {
	
	protected b(a ctx, Context context) {
		super(context);
		a_3 = ctx;
	}

	final a a_3;
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout ll = new LinearLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, a(context, 50.0F));
		params.gravity = 17;
		ll.setOrientation(0);
		ll.setLayoutParams(params);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(-450944201);
		gd.setCornerRadius(a(context, 5.0F));
		ll.setBackgroundDrawable(gd);
		ImageView iv = new ImageView(context);
		LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(a(context, 20.0F), a(context, 20.0F));
		params_1.gravity = 16;
		params_1.setMargins(a(a_3.d, 17.0F), a(a_3.d, 10.0F), a(a_3.d, 8.0F), a(a_3.d, 10.0F));
		iv.setLayoutParams(params_1);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Drawable iconDrawable = a(context, a.a);
		iv.setImageDrawable(iconDrawable);
		Animation animation = new RotateAnimation(0.0F, 359.0F, 1, 0.5F, 1, 0.5F);
		animation.setRepeatCount(-1);
		animation.setDuration(900L);
		animation.setInterpolator(new LinearInterpolator());
		iv.startAnimation(animation);
		TextView tv = new TextView(context);
		tv.setText(TextUtils.isEmpty(a_3.e) ? "" : a_3.e);
		tv.setTextSize(16.0F);
		tv.setTextColor(-1);
		LinearLayout.LayoutParams params_2 = new LinearLayout.LayoutParams(-2, -2);
		params_2.gravity = 16;
		params_2.setMargins(0, 0, a(context, 17.0F), 0);
		tv.setLayoutParams(params_2);
		ll.addView(iv);
		ll.addView(tv);
		setContentView(ll);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private static Drawable a(Context context, String img) {
		Drawable d = null;
		InputStream inputStream = null;
		try {
			byte[] decodeImg = com.alipay.sdk.c.a.a(img);
			inputStream = new ByteArrayInputStream(decodeImg);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = 480;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			d = new BitmapDrawable(context.getResources(), bitmap);
		} catch (Throwable e) {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e1) {
					// no-op
				}
			}
			return d;
		}
		try {
			inputStream.close();
		} catch (Exception e1) {
			// no-op
		}
		return d;
	}
	
	private static int a(Context context, float dp) {
		float density = (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
		return (int) (dp * density);
	}
	
}
