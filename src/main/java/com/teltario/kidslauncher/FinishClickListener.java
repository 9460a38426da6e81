/*
 * Click listener that closes the LoaderCustom screen it was built with.
 */
package com.teltario.kidslauncher;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
        private LoaderCustom activity;

        FinishClickListener(LoaderCustom activity) {
                this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
                this.activity.finish();
        }
}
