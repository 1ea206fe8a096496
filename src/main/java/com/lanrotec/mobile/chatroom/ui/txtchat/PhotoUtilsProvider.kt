/*
 * Looks up the IPhotoUtilsService through AxisCenter on each call, and the non-null assertion
 * throws NullPointerException if the lookup returns null.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import com.fentezo.hagotv.settings.api.IPhotoUtilsService
import tv.athena.core.axis.AxisCenter

/**
 * AxisProvider : IPhotoUtilsService
 */
internal object PhotoUtilsProvider : Function0<IPhotoUtilsService> {
    override fun invoke(): IPhotoUtilsService {
        return AxisCenter.getService(IPhotoUtilsService::class.java)!!
    }
}
