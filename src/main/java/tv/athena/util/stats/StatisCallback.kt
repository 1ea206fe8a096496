package tv.athena.util.stats

/**
 * callback for statis
 */
interface StatisCallback {
    /**
     * 上报value类型统计数据
     * @param key 数据上报的key
     * @param code 与 key 对应数据上报的code,
     * 建议使用key + code 可以解决不同统计类型相同命名的情况
     * @param isSuccess 对应 key 上报的数据
     * @param errorCode 错误code，如果是成功的情况填充固定，错误的情况自定义
     */
    fun report(key: Int, code: String, isSuccess: Long, errorCode: String)

    /**
     * 上报duration数据
     * @param key 数据上报的key
     * @param code 与 key 对应数据上报的code,
     * 建议使用key + code 可以解决不同统计类型相同命名的情况
     * @param value 对应 key 上报的数据
     * @param errorCode 错误code，如果是成功的情况填充固定，错误的情况自定义
     */
    fun report(key: Int, code: String, value: String, errorCode: Long)

    /**
     * 上报key、value与(count or duration)，不支持错误码统计
     * @param code 与key,value,(count or duration) 对应数据上报的code
     * @param countMap key -> count
     * @param valueMap key -> value
     * @param durationMap key -> duration
     */
    fun reportMap(
            code: String,
            countMap: Map<String, Int>,
            valueMap: Map<String, Long>,
            durationMap: Map<String, String>)
}
