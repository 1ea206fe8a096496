/*
 * Wraps one named SharedPreferences file, in private mode with the default name SharedPrefer, plus
 * a cached Editor. setPreferencesName must come before getPreferences or getEditor, because the
 * preferences object is cached on first use. Edits made through getEditor are written by commit.
 */
package com.lanrotec.mobile.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

/** preference
 */
public class SharedPrefsHelper {

    /**
     * Preferences修改对象
     */
    private SharedPreferences.Editor editor;

    /**
     * 上下文
     */
    private Context context;

    /**
     * Preferences文件名称
     */
    private String preferencesName = "SharedPrefer";

    /**
     * Preferences文件
     */
    private SharedPreferences preferences;

    /**
     * 构造函数
     */
    private SharedPrefsHelper(Context context) {
        this.context = context;
    }

    /**
     * 创建对象实例
     */
    public static SharedPrefsHelper create(Context context) {
        return new SharedPrefsHelper(context);
    }

    /**
     * 返回SharedPreferences对象，默认存储方式为私有
     */
    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences(preferencesName,
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * 设置Preferences名称
     *
     * @param preferencesName   Preferences名称
     */
    public SharedPrefsHelper setPreferencesName(String preferencesName) {
        this.preferencesName = preferencesName;
        return this;
    }

    /**
     * 获取Editor对象
     */
    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            // One editor is kept and reused, so every edit since the last commit is written
            // together.
            editor = getPreferences().edit();
        }
        return editor;
    }

    /**
     * 提交修改
     */
    public void commit() {
        if (editor != null) {
            // On the main thread apply writes asynchronously; on any other thread commit writes
            // synchronously. If getEditor was never called, nothing is written.
            if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

}
