package com.fentezo.hagotv.settings.api;

import java.util.List;

/**
 * The server environment the app talks to (1 test, 2 product, 3 dev) and the listeners told of it.
 */
public interface IEnvUriService {

    List<OnEnvChangeListener> getEnvChangeListener();

    int getCurEnv();

    void addEnvChangeListener(OnEnvChangeListener listener);

    void removeEnvChangeListener(OnEnvChangeListener listener);

    /** Tells each listener the environment the app starts in. */
    void appStartUp();
}
