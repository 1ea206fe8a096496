package com.lanrotec.mobile.host

import android.app.LoadedApk
import android.content.pm.ApplicationInfo
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLoadedApk
import org.robolectric.util.ReflectionHelpers

/**
 * The host's installed app has a native library folder, as on a device (Robolectric leaves
 * ApplicationInfo.nativeLibraryDir unset, which libraries such as SoLoader open at start-up).
 * Registered in robolectric.properties.
 */
@Implements(value = LoadedApk::class, isInAndroidSdk = false)
class ShadowNativeLibraryDir : ShadowLoadedApk() {

    @RealObject
    private lateinit var loadedApk: LoadedApk

    @Implementation
    protected fun getApplicationInfo(): ApplicationInfo {
        val info = ReflectionHelpers.getField<ApplicationInfo>(loadedApk, "mApplicationInfo")
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = File(info.dataDir, "lib").path
        }
        return info
    }
}
