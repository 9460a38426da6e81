/*
 * Background job that loads one row's icon through the shared IconCache and stores it in the
 * holder. It then posts a what-2 message so the adapter's handler applies the icon on the
 * handler's own thread.
 */
package com.teltario.kidslauncher;

import android.os.Message;

final class IconLoadTask implements Runnable
{
    private IconHandler handler;
    private AppViewHolder holder;

    IconLoadTask(IconHandler handler, AppViewHolder holder)
    {
        this.handler = handler;
        this.holder = holder;
    }

    @Override
    public final void run()
    {
        holder.iconDrawable = holder.appEntry.loadIcon(AsusKidsLauncherApplication.getIconCache());
        Message message = new Message();
        message.what = 2;
        message.obj = this.holder;

        handler.adapter.iconHandler.sendMessage(message);
    }
}
