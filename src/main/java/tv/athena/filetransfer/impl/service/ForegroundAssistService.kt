package tv.athena.filetransfer.impl.service

import android.app.Service

/**
 * A service that may run in the foreground while it works (ForegroundNotifier).
 */
abstract class ForegroundAssistService : Service()
