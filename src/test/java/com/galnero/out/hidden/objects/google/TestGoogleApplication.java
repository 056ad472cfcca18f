/*
 * Creates and attaches every content provider the package declares, by reflection, before
 * GoogleApplication's own start-up runs, so whatever those providers set up is ready when
 * super.onCreate executes.
 */
package com.galnero.out.hidden.objects.google;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * The Application every Robolectric test starts (Robolectric takes "Test" + the manifest's class when
 * the tests hold one). Robolectric does not start the manifest's content providers; on a device they
 * start before Application.onCreate, so they start here first (androidx.startup's initializers).
 */
public class TestGoogleApplication extends GoogleApplication {

    @Override
    public void onCreate() {
        try {
            for (ProviderInfo info : getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // Each provider class needs a public no-argument constructor; attachInfo gives it
                // this context and runs its onCreate, and any lookup or construction failure
                // aborts the application start.
                ContentProvider provider = (ContentProvider) Class.forName(info.name).newInstance();
                provider.attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
