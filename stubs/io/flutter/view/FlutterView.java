/*
 * Plain stand-in for the Flutter engine's view (native, not served). No Dart runs; the view stands
 * for the page: it keeps the channels' handlers (its messenger), the plugins' registrars and the
 * platform-view types registered on it, and offers the page's side of them: invokeMethod (a call on
 * a method channel, answered through the Result), listen (the page listens on an event channel)
 * and createPlatformView (the page embeds a native view of a registered type, with its arguments).
 */
package io.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterView extends FrameLayout implements BinaryMessenger, PlatformViewRegistry {
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> platformViews = new HashMap<>();
    private String initialRoute;

    public FlutterView(Context context) {
        super(context);
    }

    public void setInitialRoute(String route) {
        initialRoute = route;
    }

    public String getInitialRoute() {
        return initialRoute;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    @Override
    public Object getMessageHandler(String channel) {
        return handlers.get(channel);
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) return false;
        factories.put(viewTypeId, factory);
        return true;
    }

    /** The registry whose registrars hand plugins this view's host activity. */
    public PluginRegistry getPluginRegistry() {
        final FlutterView view = this;
        return pluginKey -> new PluginRegistry.Registrar() {
            public Activity activity() {
                return getContext() instanceof Activity ? (Activity) getContext() : null;
            }

            public Context context() {
                return getContext().getApplicationContext();
            }

            public BinaryMessenger messenger() {
                return view;
            }

            public PlatformViewRegistry platformViewRegistry() {
                return view;
            }
        };
    }

    /** The page calls method on channel; with no handler there the call is not implemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }

    /** The page listens on an event channel; false when nothing is set up under that name. */
    public boolean listen(String channel, EventChannel.EventSink sink) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof EventChannel.StreamHandler)) return false;
        ((EventChannel.StreamHandler) handler).onListen(null, sink);
        return true;
    }

    /** The page embeds a view of a registered type; -1 when no plugin registered that type. */
    public int createPlatformView(String viewType, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) return -1;
        int id = platformViews.size();
        PlatformView view = factory.create(getContext(), id, args);
        platformViews.put(id, view);
        addView(view.getView());
        return id;
    }

    public void disposePlatformView(int id) {
        PlatformView view = platformViews.remove(id);
        if (view != null) {
            removeView(view.getView());
            view.dispose();
        }
    }

    /** The page is gone: its platform views are disposed and the channels' handlers dropped. */
    public void destroy() {
        for (Integer id : new java.util.ArrayList<>(platformViews.keySet())) {
            disposePlatformView(id);
        }
        handlers.clear();
    }
}
