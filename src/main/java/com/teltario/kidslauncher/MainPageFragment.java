/*
 * Shows the first launcher page: a clock area plus up to nine shortcut slots bound from the static
 * mainShortcuts list. LoaderCustom.applySelection refills that list and sets mainPageState to
 * UPDATE_SHORTCUTS. onResume then hides all nine icon and label views, rebinds them and sets the
 * flag back to NONE. Package changes reported through PackageChangedReceiver either reload the
 * screen-0 shortcuts or go to removeUninstalledShortcuts. The fragment registers as an observer in
 * onCreate and unregisters in onDestroy.
 */
package com.teltario.kidslauncher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class MainPageFragment extends Fragment implements PackageChangeListener
{
    private Context mContext;
    /**
     * Shared refresh flag; it is static so another screen can set it while this fragment is not
     * visible.
     */
    static LauncherSettings.State mainPageState;
    /**
     * The capacity of 9 is only an initial size; the nine-slot limit comes from the code that
     * fills the list.
     */
    public static ArrayList<ShortCutInfo> mainShortcuts = new ArrayList<ShortCutInfo>(9);
    private View rootView;
    /**
     * Index i of the icon, label and container arrays addresses the same slot, so the arrays are
     * kept in the same order.
     */
    private int iconViewIds[] = {
            R.id.shortcut1_icon, R.id.shortcut2_icon, R.id.shortcut3_icon, R.id.shortcut4_icon, R.id.shortcut5_icon, R.id.shortcut6_icon, R.id.shortcut7_icon, R.id.shortcut8_icon, R.id.shortcut9_icon
        };
    private int labelViewIds[] = {
        R.id.shortcut1_label, R.id.shortcut2_label, R.id.shortcut3_label, R.id.shortcut4_label, R.id.shortcut5_label, R.id.shortcut6_label, R.id.shortcut7_label, R.id.shortcut8_label, R.id.shortcut9_label
    };
    private int containerViewIds[] = {
            R.id.shortcut1_container, R.id.shortcut2_container, R.id.shortcut3_container, R.id.shortcut4_container, R.id.shortcut5_container, R.id.shortcut6_container, R.id.shortcut7_container, R.id.shortcut8_container, R.id.shortcut9_container
        };

    static 
    {
        mainPageState = LauncherSettings.State.NONE;
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    public static MainPageFragment newInstance(int num)
    {
        MainPageFragment f = new MainPageFragment();

        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The clock fragment is added only when the layout has a clock_feedback container. State
        // loss is allowed so the commit does not throw after the activity's state has been saved.
        rootView = inflater.inflate(R.layout.fragment_page, container, false);
        FrameLayout frameLayout;
        if((frameLayout = (FrameLayout)rootView.findViewById(R.id.clock_feedback)) != null)
        {
            getChildFragmentManager().beginTransaction().add(R.id.clock_feedback, ClockAreaFragment.newInstance(), "ClockAreaFragment").commitAllowingStateLoss();
        }
        // mContext is set in onCreate, which runs before onCreateView, and is cast to the
        // application class for binding.
        ShortcutDbUtils.updateGalleryName(mContext, mainShortcuts);
        ShortcutDbUtils.bindShortcutViews((AsusKidsLauncherApplication)mContext, mainShortcuts, rootView, iconViewIds, labelViewIds);
        return rootView;
    }
    
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        PackageChangedReceiver.addPackageObserver(this);
    }
    
    public final void onDestroy()
    {
        super.onDestroy();
        PackageChangedReceiver.removePackageObserver(this);
    }

    public final void onResume()
    {
        super.onResume();
        if(mainPageState == LauncherSettings.State.UPDATE_SHORTCUTS) {
            // Hides every slot before rebinding, so binding starts from an empty page.
            for(int shortcutIndex = 0; shortcutIndex < 9; shortcutIndex++) {
                findView(iconViewIds[shortcutIndex]).setVisibility(View.GONE);
                findView(labelViewIds[shortcutIndex]).setVisibility(View.GONE);
            }

            ShortcutDbUtils.bindShortcutViews(mContext, mainShortcuts, rootView, iconViewIds, labelViewIds);
            mainPageState = LauncherSettings.State.NONE;
        }
    }

    @Override
    public final void onPackageChanged(int changeType) {
        // Change type 2 reloads the screen-0 shortcuts from storage and rebinds them. Any other
        // type calls removeUninstalledShortcuts on the current list and views.
        if(changeType == 2) {
            ShortcutDbUtils.loadShortcuts(mContext, 0, mainShortcuts);
            ShortcutDbUtils.bindShortcutViews(mContext, mainShortcuts, rootView, iconViewIds, labelViewIds);
        }
        else {
            ShortcutDbUtils.removeUninstalledShortcuts(mainShortcuts, mContext, rootView, iconViewIds, labelViewIds);
        }
    }
}
