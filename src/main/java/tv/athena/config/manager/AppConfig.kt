package tv.athena.config.manager

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.json.JSONObject
import tv.athena.annotation.MethodMarker
import tv.athena.config.manager.event.ConfigChangeListener
import tv.athena.config.manager.event.RefreshConfigEvent
import tv.athena.config.manager.trigger.ConfigRefreshAlarm
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog

/**
 * The config centre's client: fetches the app's key/value config from `<baseUrl>/config?app=<name>`
 * (a JSON object) after init, on each base URL change, when the network comes back and on each
 * RefreshConfigEvent of the refresh alarm (started by init, every `refresh_interval_time` seconds),
 * keeps the values and tells the listeners of the keys whose value changed.
 */
object AppConfig {

    private const val TAG = "AppConfig"

    @Volatile
    private var appName: String? = null

    @Volatile
    private var baseUrl: String? = null

    private val values = ConcurrentHashMap<String, String>()
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<ConfigChangeListener>>()
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "AppConfig") }
    private val refreshAlarm = ConfigRefreshAlarm()

    init {
        EventBus.register(this)
    }

    fun init(appName: String, baseUrl: String?) {
        this.appName = appName
        if (baseUrl != null) {
            this.baseUrl = baseUrl
        }
        refresh()
        refreshAlarm.start()
    }

    @MethodMarker
    fun onRefreshConfigEvent(event: RefreshConfigEvent) = refresh()

    /** A base URL set before init is kept, and init's own one replaces it. */
    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
        refresh()
    }

    fun onNetworkChanged() {
        refresh()
    }

    fun getLong(key: String, defaultValue: Long): Long = values[key]?.toLongOrNull() ?: defaultValue

    fun registerChange(key: String, listener: ConfigChangeListener) {
        listeners.getOrPut(key) { CopyOnWriteArrayList() }.add(listener)
    }

    private fun refresh() {
        val name = appName ?: return
        val url = baseUrl ?: return
        worker.execute {
            try {
                val connection = URL("$url/config?app=" + URLEncoder.encode(name, "UTF-8"))
                    .openConnection() as HttpURLConnection
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                try {
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        KLog.warn(TAG, "fetch config failed: ${connection.responseCode}")
                        return@execute
                    }
                    val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                    for (key in json.keys()) {
                        val value = json.get(key).toString()
                        if (values.put(key, value) != value) {
                            listeners[key]?.forEach { it.onChange(value) }
                        }
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                KLog.warn(TAG, "fetch config failed: $e")
            }
        }
    }
}
