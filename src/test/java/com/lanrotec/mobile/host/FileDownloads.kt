package com.lanrotec.mobile.host

import android.content.ComponentName
import android.content.Intent
import com.liulishuo.filedownloader.services.FileDownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** FileDownloader's service, running in its own process on a phone, for the start's plugin download. */
fun bindFileDownloader() {
    val app = RuntimeEnvironment.getApplication()
    val service = FileDownloadService.SeparateProcessService::class.java
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service), Robolectric.setupService(service).onBind(Intent()))
}
