package com.fentezo.hagotv.hiido.api;

/**
 * Install attribution through the AppsFlyer SDK.
 */
public interface IAppsFlyer {

    /** Starts the SDK's tracking for this app. */
    void init();
}
