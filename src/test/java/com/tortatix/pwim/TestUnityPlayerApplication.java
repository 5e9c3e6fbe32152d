/*
 * Before the normal application start, creates every content provider the package manager lists
 * for this package and attaches it to the application, so the inherited onCreate runs with those
 * providers already set up.
 */
package com.tortatix.pwim;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * The application as Robolectric starts it (it picks up "Test" + the manifest's class name): first
 * what Android does before {@code Application.onCreate} and Robolectric leaves out, creating the
 * manifest's content providers (Firebase's start-up provider among them), then the real onCreate.
 */
public class TestUnityPlayerApplication extends UnityPlayerApplication {

    @Override
    public void onCreate() {
        try {
            // GET_PROVIDERS asks for the providers array, which is null when the manifest declares
            // none, hence the null check.
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo info : providers) {
                    // Each provider is built by reflection through its no-argument constructor.
                    // attachInfo then runs the provider's onCreate, as Android would.
                    ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                    provider.attachInfo(this, info);
                }
            }
        } catch (Exception e) {
            // Any failure stops the start rather than running onCreate with some providers
            // missing.
            throw new IllegalStateException("content providers", e);
        }
        // Called last, so every provider is attached before the application's own start code runs.
        super.onCreate();
    }
}
