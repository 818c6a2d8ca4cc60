/*
 * Base dialog whose content view comes from a subclass and whose window is centered, fades, spans
 * 80% of the screen width with wrapped height, and closes on a touch outside. Subclasses change
 * the placement by overriding the getters for gravity, size and animation.
 */
package com.solvefen.reader.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solvefen.reader.R;
import com.solvefen.reader.compress.DisplayUtils;

public abstract class CenteredDialog extends Dialog{
    public CenteredDialog(@NonNull Context context) {
        super(context, R.style.Style_Dialog);
        // initView and the getters run from this constructor, before the subclass's own field
        // initializers, so they must not depend on subclass fields.
        setContentView(initView(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setWindowAnimations(getAnimStyle());
        window.setGravity(getGravity());
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getWidth();
        lp.height = getHeight();
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
    }

    protected int getWidth() {
        // Example: a 1080 px wide screen gives a width of 864 px.
        return (int) (0.8 * DisplayUtils.getScreenWidth());
    }

    protected abstract View initView(Context context);

    protected int getAnimStyle() {
        return R.style.style_popup_alpha_anim;
    }

    protected int getGravity(){
        return Gravity.CENTER;
    }

    protected int getHeight(){
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
