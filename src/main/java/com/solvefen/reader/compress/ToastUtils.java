/*
 * Shows a short toast on the application context; each call makes a new Toast, so rapid calls
 * queue up.
 */
package com.solvefen.reader.compress;

import android.widget.Toast;

import com.solvefen.reader.base.ReaderApplication;

public class ToastUtils {

    public static void showShort(String msg){
        showToast(msg, Toast.LENGTH_SHORT);
    }

    private static void showToast(String msg,int duration){
        Toast.makeText(ReaderApplication.getInstance(),msg,duration).show();
    }
}
