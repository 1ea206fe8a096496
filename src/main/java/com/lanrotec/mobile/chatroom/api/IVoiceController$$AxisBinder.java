/*
 * Factory the axis framework calls to get the IVoiceController implementation, which is always a
 * VoiceControllerImpl.
 */
package com.lanrotec.mobile.chatroom.api;

import com.lanrotec.mobile.chatroom.voice.VoiceControllerImpl;

import tv.athena.core.axis.AxisBuilder;

public final class IVoiceController$$AxisBinder implements AxisBuilder<IVoiceController> {
    @Override
    public IVoiceController buildAxisPoint(Class<IVoiceController> axisPoint) {
        // Builds a fresh instance on every call; this binder keeps no cached copy.
        return new VoiceControllerImpl();
    }
}
