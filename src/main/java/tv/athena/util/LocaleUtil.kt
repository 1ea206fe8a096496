package tv.athena.util

import java.util.Locale

/**
 * The device's country and language, as the default Locale gives them.
 */
object LocaleUtil {

    @JvmStatic
    fun getCountry(): String = Locale.getDefault().country

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language
}
