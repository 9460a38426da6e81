package com.teltario.kidslauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * The launcher's icon and label cache, keyed by activity. What was looked up once is kept, so a
 * page redraw asks the package manager only the first time.
 */
public final class IconCache {

    private final Context mContext;
    private final HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
    private final HashMap<ComponentName, String> titles = new HashMap<ComponentName, String>();

    public IconCache(Context context) {
        mContext = context;
    }

    /**
     * The activity's icon from the package manager, scaled to size when scaled is set. A package
     * the package manager does not know gets the default activity icon.
     */
    public synchronized Drawable getIcon(String packageName, String className, boolean scaled, int size) {
        String key = packageName + "/" + className + (scaled ? "@" + size : "");
        Drawable icon = icons.get(key);
        if (icon == null) {
            PackageManager pm = mContext.getPackageManager();
            try {
                icon = pm.getActivityIcon(new ComponentName(packageName, className));
            } catch (PackageManager.NameNotFoundException e) {
                icon = pm.getDefaultActivityIcon();
            }
            if (scaled) {
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, size, size);
                icon.draw(new Canvas(bitmap));
                icon = new BitmapDrawable(mContext.getResources(), bitmap);
            }
            icons.put(key, icon);
        }
        return icon;
    }

    /**
     * The activity's label from the package manager. A package the package manager does not know
     * gets the label PackageChangedReceiver keeps for it.
     */
    public synchronized String getTitle(String packageName, String className) {
        ComponentName component = new ComponentName(packageName, className);
        String title = titles.get(component);
        if (title == null) {
            PackageManager pm = mContext.getPackageManager();
            try {
                title = pm.getActivityInfo(component, 0).loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                title = PackageChangedReceiver.getExtAppLabel(mContext, packageName);
            }
            titles.put(component, title);
        }
        return title;
    }

    /**
     * The drawable's bitmap scaled to width by height.
     */
    public Drawable scaleDrawable(BitmapDrawable drawable, int width, int height) {
        return new BitmapDrawable(mContext.getResources(),
                Bitmap.createScaledBitmap(drawable.getBitmap(), width, height, true));
    }
}
