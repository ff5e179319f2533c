/*
 * Replaces the package monitor registration and unregistration of ApplicationPackageManager with
 * empty methods, so the calls ShareActionProvider makes during tests return without effect.
 */
package com.norriren.usdcounterlite;

import android.app.ApplicationPackageManager;
import android.os.IRemoteCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Test host fix, not app code: Robolectric 4.18.1 on SDK 35 throws on the package monitor calls
 * that ShareActionProvider makes, so they do nothing here.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowPackageMonitorManager extends ShadowApplicationPackageManager {
    /**
     * Nothing is stored, so the callback is never called and package changes never reach the share
     * chooser.
     */
    @Implementation
    protected void registerPackageMonitorCallback(IRemoteCallback callback, int userId) {
    }

    @Implementation
    protected void unregisterPackageMonitorCallback(IRemoteCallback callback) {
    }
}
