/* Plain stand-in for Flutter's PlatformView (not served): a native view a Flutter page embeds. */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
