/*
 * When clicked, it launches IntroductionActivity from the stored activity, passing the stored
 * name.
 */
package com.solvefen.reader.ui;

import android.app.Activity;
import android.view.View;

class IntroductionClickListener implements View.OnClickListener {

    String name;
    Activity activity;

    IntroductionClickListener(Activity activity, String name) {
        this.name = name;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IntroductionActivity.launch(activity, name);
    }
}
