/*
 * Relays icon work for AppListAdapter rows. Message 1 starts an IconLoadTask thread for the
 * holder. Message 2, sent back by that task, sets the loaded drawable on the holder's ImageView on
 * this handler's thread.
 */
package com.teltario.kidslauncher;

import android.os.Handler;
import android.os.Message;

final class IconHandler extends Handler
{
    final AppListAdapter adapter;

    IconHandler(AppListAdapter appListAdapter)
    {
        super();
        adapter = appListAdapter;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what) {
        case 1:
            AppViewHolder holder = (AppViewHolder)message.obj;
            new Thread(new IconLoadTask(this, holder)).start();
            break;
        case 2:
            AppViewHolder holder2 = (AppViewHolder)message.obj;
            holder2.mIcon.setImageDrawable(holder2.iconDrawable);
            break;
        default:
            break;
        }
    }
}
