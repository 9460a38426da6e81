/*
 * Binds AppEntry items to checkbox rows in the app picker and loads each row's icon off the main
 * thread. getView fills a recycled row holder and sets the checkbox from the entry's stored
 * selection, which the activity's pending added and removed maps can override. It then posts the
 * holder to IconHandler, which runs an IconLoadTask and later sets the drawable.
 */
package com.teltario.kidslauncher;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class AppListAdapter extends ArrayAdapter
{
    Handler iconHandler;
    private final LayoutInflater mInflater;
    private LoaderCustom activity;

    public AppListAdapter(LoaderCustom activity)
    {
        super(activity, android.R.layout.simple_list_item_2);
        // The handler is created on the thread that builds the adapter, so both kinds of icon
        // message are handled on that thread's looper.
        iconHandler = new IconHandler(this);
        mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }
    
    public final View getView(int n, View view, ViewGroup vg)
    {
        if(view == null) {
            view = mInflater.inflate(R.layout.app_list_item, vg, false);
            AppViewHolder appViewHolder = new AppViewHolder(this);
            appViewHolder.mIcon = (ImageView)view.findViewById(R.id.icon);
            appViewHolder.titleText = (TextView)view.findViewById(R.id.app_label);
            appViewHolder.appEntry = (AppEntry)getItem(n);
            appViewHolder.titleText.setText(appViewHolder.appEntry.getLabel());
            appViewHolder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);
            view.setTag(appViewHolder);
            // The checkbox tag is the entry at position n of the application-wide list; the
            // pending maps are compared against this tag below.
            appViewHolder.checkBox.setTag(AsusKidsLauncherApplication.appList.get(n));
        } else {
            AppViewHolder appViewHolderTemp = (AppViewHolder) view.getTag();
            appViewHolderTemp.checkBox.setTag(AsusKidsLauncherApplication.appList.get(n));
        }

        AppViewHolder holder = (AppViewHolder)view.getTag();
        holder.appEntry = (AppEntry)getItem(n);
        holder.titleText.setText(holder.appEntry.getLabel());
        // The stored selection is applied first. A pending addition then forces the box on and a
        // pending removal forces it off, so removal wins when both maps hold the entry.
        if (((AppEntry)AsusKidsLauncherApplication.appList.get(n)).isSelected() == false) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
        if(AppListAdapter.this.activity.addedApps.values().contains(holder.checkBox.getTag()))
            holder.checkBox.setChecked(true);
        if(AppListAdapter.this.activity.removedApps.values().contains(holder.checkBox.getTag()))
            holder.checkBox.setChecked(false);

        // what 1 asks IconHandler to start a loader thread for this holder.
        Message message = new Message();
        message.what = 1;
        message.obj = holder;
        iconHandler.sendMessage(message);

        return view;
    }

    /**
     * Null data leaves the adapter empty after clear().
     */
    public final void setData(List data)
    {
            clear();
            if(data != null) {
                addAll(data);
            }
    }
}
