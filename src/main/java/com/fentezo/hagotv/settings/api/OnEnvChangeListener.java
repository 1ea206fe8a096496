package com.fentezo.hagotv.settings.api;

/**
 * Told which server environment is in use.
 */
public interface OnEnvChangeListener {

    void onTest();

    void onProduct();

    void onDevelop();
}
