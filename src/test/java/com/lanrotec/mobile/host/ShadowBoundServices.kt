package com.lanrotec.mobile.host

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * A service of the app that the test did not set up cannot be bound here (bindService answers
 * false, as when it cannot start), where Robolectric would connect it with a null binder, which no
 * phone hands (FileDownloader, which the start binds to download the plugins, fails on it). A test
 * sets a service up with ShadowApplication's setComponentNameAndServiceForBindService, for that
 * service's component. Registered in robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
class ShadowBoundServices : ShadowContextImpl() {

    @Implementation
    override fun bindService(intent: Intent, connection: ServiceConnection, flags: Int): Boolean {
        val app = RuntimeEnvironment.getApplication()
        val service = app.packageManager.resolveService(intent, 0)?.serviceInfo
        if (service != null && service.packageName == app.packageName) {
            val given = ReflectionHelpers.callInstanceMethod<Any>(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "getServiceConnectionDataWrapper", ClassParameter.from(Intent::class.java, intent))
            val name = ReflectionHelpers.getField<ComponentName?>(given, "componentNameForBindService")
            if (ReflectionHelpers.getField<IBinder?>(given, "binderForBindService") == null || name?.className != service.name) return false
        }
        return super.bindService(intent, connection, flags)
    }
}
