/* Plain stand-in for Flutter's PlatformViewRegistry (not served): the view types a page can embed. */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
