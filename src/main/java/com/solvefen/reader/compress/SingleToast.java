package com.solvefen.reader.compress;

import android.content.Context;
import android.widget.Toast;

/**
 * 只显示一个Toast
 */
public class SingleToast {

    private static Toast toast;

    /**
     * Reuses one Toast, so rapid calls replace the text instead of queuing. resid is shown as
     * literal text.
     */
    public static void show(Context context,String resid) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), resid, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resid);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

}
