/*
 * Builds a loading dialog's view in code: a horizontal rounded dark panel with a rotating icon on
 * the left and a white message on the right, centred on a transparent window. The icon image comes
 * from the string in a.a, turned into bytes by com.alipay.sdk.c.a.a and decoded as a bitmap. The
 * bitmap is scaled from a fixed source density to the screen density. The dialog reads the loading
 * object's d field for some margins and its e field for the message text. The runnables c and d
 * store it in, show it from, and dismiss it from that object's c field.
 */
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
import android.view.Gravity;
import android.view.ViewGroup;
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
	
	/**
	 * The owning loading object is kept so onCreate can read its d and e fields. c builds this
	 * dialog with loading.d as the context.
	 */
	protected b(a loading, Context context) {
		super(context);
		this.loading = loading;
	}

	final a loading;
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		// The panel is 50dp tall and as wide as its content. At density 3.0, a(context, 50.0F)
		// gives 150px.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, a(context, 50.0F));
		layoutParams.gravity = Gravity.CENTER;
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(layoutParams);
		GradientDrawable background = new GradientDrawable();
		background.setColor(-450944201);
		background.setCornerRadius(a(context, 5.0F));
		layout.setBackgroundDrawable(background);
		ImageView icon = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(a(context, 20.0F), a(context, 20.0F));
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		// These margins measure with loading.d rather than getContext(). The dp helper falls back
		// to system resources when that field is null.
		iconParams.setMargins(a(loading.d, 17.0F), a(loading.d, 10.0F), a(loading.d, 8.0F), a(loading.d, 10.0F));
		icon.setLayoutParams(iconParams);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// If the image fails to decode, the helper returns null and the ImageView shows no image.
		Drawable iconDrawable = a(context, a.a);
		icon.setImageDrawable(iconDrawable);
		// The icon rotates about its own centre, turning 0 to 359 degrees every 900 ms without
		// end. The linear interpolator keeps the spin speed even.
		Animation animation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(900L);
		animation.setInterpolator(new LinearInterpolator());
		icon.startAnimation(animation);
		TextView message = new TextView(context);
		// A null or empty message shows as blank text rather than the string "null".
		message.setText(TextUtils.isEmpty(loading.e) ? "" : loading.e);
		message.setTextSize(16.0F);
		message.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		messageParams.gravity = Gravity.CENTER_VERTICAL;
		messageParams.setMargins(0, 0, a(context, 17.0F), 0);
		message.setLayoutParams(messageParams);
		layout.addView(icon);
		layout.addView(message);
		setContentView(layout);
		// Clearing the window background leaves only the rounded panel visible around the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Turns the string into bytes, then decodes them as a bitmap. inDensity 480 with
	 * inTargetDensity set to the device dpi scales the bitmap. For example, a 60px-wide image
	 * becomes 40px on a 320 dpi screen. Any Throwable returns whatever d holds, which is null
	 * unless the drawable was already built.
	 */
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
		// The stream is closed here only on the success path; the catch block closes it and
		// returns on failure.
		try {
			inputStream.close();
		} catch (Exception e1) {
			// no-op
		}
		return d;
	}
	
	/**
	 * Converts dp to pixels by multiplying by display density and truncating. For example, 17dp at
	 * density 2.75 gives 46.75, so 46px. A null context uses the system resources' density.
	 */
	private static int a(Context context, float dp) {
		float density = (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
		return (int) (dp * density);
	}
	
}
