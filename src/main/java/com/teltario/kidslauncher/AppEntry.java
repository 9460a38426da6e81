/*
 * Models one app in the shortcut picker: its package and activity class, label, icon source and a
 * selection flag. An entry built from an ActivityInfo keeps the ApplicationInfo and gets its label
 * and icon from an IconCache, checking first whether the app's source file exists. An entry built
 * from a bare package name gets its label and class from PackageChangedReceiver and always shows a
 * bundled drawable. Entries are equal when package and class match, and the hash uses the package
 * alone, so equal entries always hash alike.
 */
package com.teltario.kidslauncher;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class AppEntry
{
    private final Context mContext;
    private final ApplicationInfo mInfo;
    /**
     * Fixed by the constructor; true sends loadIcon to the bundled drawable instead of the
     * IconCache.
     */
    private final boolean isResourceIcon;
    String mLabel;
    String mPackageName;
    private boolean selected;
    String mClassName;
    /**
     * Whether the app's sourceDir existed at the last check; while false, loadLabel fetches the
     * label again on every call.
     */
    private boolean sourceAvailable;

    /**
     * Compares the package name and then the class name, each null-safe. Two entries for package p
     * with class names null and null are equal; p with classes A and B are not.
     */
    public final boolean equals(Object obj) {
        boolean flag;
        if(this == obj) {
            flag = true;
        } else {
            if(obj == null) {
                flag = false;
            } else {
                if(getClass() != obj.getClass()) {
                    flag = false;
                } else {
                    AppEntry appEntry = (AppEntry)obj;
                    if(mPackageName == null) {
                        if(appEntry.mPackageName != null)
                            flag = false;
                        else
                            flag = true;
                    } else
                    if(!mPackageName.equals(appEntry.mPackageName))
                        flag = false;
                    else
                    if(mClassName == null) {
                        if(appEntry.mClassName != null)
                            flag = false;
                        else
                            flag = true;
                    } else
                    if(!mClassName.equals(appEntry.mClassName))
                        flag = false;
                    else
                        flag = true;
                }
            }
        }
        return flag;
    }

    public AppEntry(Context context, ActivityInfo activityInfo)
    {
        isResourceIcon = false;
        selected = false;
        mContext = context;
        //F:android.content.pm.ActivityInfo.applicationInfo
        //Information you can retrieve about a particular application.
        mInfo = activityInfo.applicationInfo;
        //F:android.content.pm.PackageItemInfo.packageName
        //Name of the package that this item is contained in.
        mPackageName = mInfo.packageName;
        mClassName = activityInfo.name;
    }

    public AppEntry(Context context, String packageName)
    {
        isResourceIcon = true;
        selected = false;
        mPackageName = packageName;
        mLabel=PackageChangedReceiver.getExtAppLabel(context,packageName);
        mClassName = PackageChangedReceiver.getExtAppClassName(context,packageName);
        mContext = context;
        mInfo = null;
    }

    /**
     * Only the package name feeds the hash, so entries that differ only in class share a hash, and
     * equal entries stay consistent; a null package gives 0 + 31 = 31.
     */
    public final int hashCode() {
        int i;
        if(mPackageName == null)
            i = 0;
        else
            i = mPackageName.hashCode();
        return i + 31;
    }

    public final ApplicationInfo getApplicationInfo()
    {
        return mInfo;
    }

    public final String getClassName()
    {
        return mClassName;
    }

    public final String getLabel()
    {
        return mLabel;
    }

    public final String getPackageName()
    {
        return mPackageName;
    }

    public final boolean isSelected()
    {
        return selected;
    }

    /**
     * Reads mInfo, so it applies to entries from the ActivityInfo constructor. The file check only
     * sets sourceAvailable; both branches read the title from the cache by package and class.
     */
    final void loadLabel(IconCache iconCache)
    {
        if(mLabel == null || !sourceAvailable) {
            if((new File(mInfo.sourceDir)).exists()) {
                sourceAvailable = true;
                mLabel = iconCache.getTitle(mPackageName,mClassName);
            }
            else {
                sourceAvailable = false;
                mLabel = iconCache.getTitle(mPackageName,mClassName);
            }
        }
    }

    /**
     * Called off the main thread by IconLoadTask. Bundled-icon entries get the resource scaled to
     * iconSize by iconSize. Other entries get the cached icon when the source file exists;
     * otherwise they get the platform default icon and are marked unavailable.
     */
    public final Drawable loadIcon(IconCache iconCache)
    {
        Drawable icon;
        if(isResourceIcon) {
            // The cast needs the remaining_app_icon resource to decode as a bitmap.
            icon = iconCache.scaleDrawable(
                    (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.remaining_app_icon),
                    LoaderCustom.iconSize,
                    LoaderCustom.iconSize);
        }
        else {
            if((new File(mInfo.sourceDir)).exists()) {
                icon = iconCache.getIcon(mPackageName,mClassName,true,LoaderCustom.iconSize);
            }
            else {
                sourceAvailable = false;
                icon = mContext.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
        }
        return icon;
    }

    public final void setSelected(boolean flag)
    {
        selected = flag;
    }

    public final String toString()
    {
        return mLabel;
    }

}
