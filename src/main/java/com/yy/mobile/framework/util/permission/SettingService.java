/*
 * Declares execute, with or without a request code, and cancel.
 */
package com.yy.mobile.framework.util.permission;

/**
 * <p>Setting service.</p>
 */
public interface SettingService {

    void execute();

    void execute(int requestCode);

    void cancel();

}
