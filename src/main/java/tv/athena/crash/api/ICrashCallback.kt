package tv.athena.crash.api

/**
 * CrashCallbackAdapter passes CrashReport's reason text as exception. Implementations get nullable
 * name, exception and stack.
 */
interface ICrashCallback {
    /**
     * 崩溃前回调
     *
     * @param isNativeCrash 是否native崩溃
     * @param name 线程名称
     * @param stack 调用栈
     */
    fun onPreCrash(isNativeCrash: Boolean, name: String?, exception: String?, stack: String?)

    /**
     * 崩溃后回调
     *
     * @param type
     * @param isNativeCrash 是否native崩溃
     * @param name 线程名称
     * @param stack 调用栈
     */
    fun onCrash(type: String?, isNativeCrash: Boolean, name: String?, exception: String?, stack: String?)

    /**
     * 崩溃后后回调
     *
     * @param type
     * @param isNativeCrash 是否native崩溃
     * @param name 线程名称
     * @param stack 调用栈
     */
    fun onAfterCrash(type: String?, isNativeCrash: Boolean, name: String?, exception: String?, stack: String?)
}
