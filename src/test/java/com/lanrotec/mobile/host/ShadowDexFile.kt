package com.lanrotec.mobile.host

import dalvik.system.DexFile
import java.io.File
import java.util.Collections
import java.util.Enumeration
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's stand-in for the installed APK's dex files, which Robolectric has none of: a DexFile
 * lists the classes of the class path's folders, so libraries that find their generated classes by
 * reading the APK (ARouter's route tables) find them here. Registered in robolectric.properties.
 */
@Implements(DexFile::class)
class ShadowDexFile {

    @Implementation
    protected fun __constructor__(fileName: String?) {
    }

    @Implementation
    protected fun entries(): Enumeration<String> = Collections.enumeration(classNames)

    @Implementation
    protected fun close() {
    }

    companion object {
        private val classNames: List<String> by lazy {
            ShadowDexFile::class.java.classLoader!!.getResources("").toList()
                .filter { it.protocol == "file" }
                .map { File(it.toURI()) }
                .flatMap { root ->
                    root.walk().filter { it.isFile && it.name.endsWith(".class") }.map {
                        it.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.')
                    }.toList()
                }
        }
    }
}
