/*
 * Plain stand-in for the Flutter engine's view (native, not served): the messenger a screen's
 * channels are opened on. No Dart runs, so no call ever comes in over it.
 */
package io.flutter.view;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
