/*
 * Builds the IImageloaderService point by creating a new ImageloaderService on every
 * buildAxisPoint call; the requested class is not read.
 */
package tv.athena.imageloader.api

import tv.athena.core.axis.AxisBuilder
import tv.athena.imageloader.ImageloaderService

class `IImageloaderService$$AxisBinder` : AxisBuilder<IImageloaderService> {
    override fun buildAxisPoint(pointClass: Class<IImageloaderService>): IImageloaderService?
            = ImageloaderService()
}
