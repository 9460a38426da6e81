package com.teltario.kidslauncher;

/**
 * Receives package-change notifications; PackageChangeObserver implements it.
 */
public interface PackageChangeListener {

    /**
     * Callback for package changes.
     * @param type the kind of package change
     */
    public void onPackageChanged( int type );
}
