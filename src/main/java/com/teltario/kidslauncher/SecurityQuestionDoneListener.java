/*
 * Done button handler for the security question screen. On first launch it starts LoaderCustom and
 * leaves this activity open. Otherwise it just finishes the activity.
 */
package com.teltario.kidslauncher;

import android.content.Intent;
import android.view.View;

final class SecurityQuestionDoneListener implements View.OnClickListener {

    private SecurityQuestion activity;

    SecurityQuestionDoneListener(SecurityQuestion activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if(ShortcutDbUtils.isFirstLaunch){
            Intent launcher = new Intent(activity, LoaderCustom.class);
            activity.startActivity(launcher);
        }else{
            activity.finish();
        }
    }
}
