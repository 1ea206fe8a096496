package com.fentezo.hagotv.settings.api

import com.fentezo.hagotv.settings.impl.PhotoUtilsServiceImpl
import tv.athena.core.axis.AxisBuilder

class `IPhotoUtilsService$$AxisBinder` : AxisBuilder<IPhotoUtilsService> {
    override fun buildAxisPoint(clazz: Class<IPhotoUtilsService>): IPhotoUtilsService = PhotoUtilsServiceImpl()
}
