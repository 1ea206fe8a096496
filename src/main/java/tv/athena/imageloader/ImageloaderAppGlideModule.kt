package tv.athena.imageloader

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget

/**
 * Description : Glide module setting the view tag id, request timeout and memory cache
 */
@GlideModule
class ImageloaderAppGlideModule : AppGlideModule() {
    /**
     * Returning false here means that Glide will not try and parse a GlideModule
     * from the AndroidManifest.
     *
     * @return false to disable Manifest parsing.
     */
    override fun isManifestParsingEnabled(): Boolean {
        // GlideModule entries declared in the AndroidManifest are not read, so only this module's
        // options apply.
        return false
    }

    /**
     * Runs once when Glide initialises, setting a default 10000 ms timeout for every request.
     */
    override fun applyOptions(context: Context, glideBuilder: GlideBuilder) {
        /**
         * 避免 ViewTarget overwriting tag in view
         */
        ViewTarget.setTagId(R.id.glide_tag)

        glideBuilder.setIsActiveResourceRetentionAllowed(false)
        //网络请求超时时间
        val requestOptions = RequestOptions()
                .timeout(10000)

        //内存设置
        val memorySizeCalculator = MemorySizeCalculator.Builder(context).build()
        //理论上的能用内存缓存大小
        val memoryCacheSize = memorySizeCalculator.memoryCacheSize * 2.toLong()
        //创建内存缓存
        val internalMemoryCache = LruResourceCache(memoryCacheSize) as MemoryCache
        // The LRU cache is twice the size MemorySizeCalculator picks for the device, e.g. 20 MB
        // suggested gives 40 MB.
        glideBuilder.setMemoryCache(internalMemoryCache)
        glideBuilder.setIsActiveResourceRetentionAllowed(false)

        //缓存over
        glideBuilder.setDefaultRequestOptions(requestOptions)
    }
}
