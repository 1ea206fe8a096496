/*
 * Implements g.a by forwarding each return-code and statistics call to TaskDispatcher. Each call
 * is sent once as given, and a second time under statId when statId is positive.
 */
package tv.athena.auth.impl

import com.yy.platform.loginlite.g
import tv.athena.util.stats.TaskDispatcher

class AuthLogCallback(private val statId: Int) : g.a {
    override fun a(type: Int, uri: String, value: Long, code: String) {
        TaskDispatcher.reportReturnCode(type, uri, value, code)
        // Example: statId 50132 from AuthConfig sends each report twice; 0 or less sends it once.
        if (statId > 0) {
            TaskDispatcher.reportReturnCode(statId, uri, value, code)
        }
    }

    override fun a(
        name: String?,
        intValues: MutableMap<String, Int>?,
        longValues: MutableMap<String, Long>?,
        stringValues: MutableMap<String, String>?
    ) {
        // Copies the int values into a new map. A null name becomes "" and null maps become empty.
        val intValuesMutableMap = mutableMapOf<String, Int>()
        intValues?.forEach {
            intValuesMutableMap[it.key] = it.value
        }
        TaskDispatcher.reportStatisticContent(
            name ?: "",
            intValuesMutableMap,
            longValues ?: emptyMap<String, Long>(),
            stringValues ?: emptyMap<String, String>()
        )
        if (statId > 0) {
            // The second report uses statId as text, for example "50132", in place of name.
            TaskDispatcher.reportStatisticContent(
                statId.toString(),
                intValuesMutableMap,
                longValues ?: emptyMap<String, Long>(),
                stringValues ?: emptyMap<String, String>()
            )
        }
    }
}
