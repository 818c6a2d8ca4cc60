package com.solvefen.reader.compress;

import android.content.Context;
import android.widget.Toast;

/**
 * 只显示一个Toast
 */
public class SingleToast {

    private static Toast toast;

    /**
     * Reuses one Toast, so rapid calls replace the text instead of queuing.
     */
    public static void show(Context context,String text) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

}
