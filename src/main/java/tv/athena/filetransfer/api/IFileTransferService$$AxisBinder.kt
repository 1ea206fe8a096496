/*
 * Each call builds a new FileTransferServiceImpl as the IFileTransferService implementation.
 */
package tv.athena.filetransfer.api

import tv.athena.core.axis.AxisBuilder
import tv.athena.filetransfer.impl.FileTransferServiceImpl

class `IFileTransferService$$AxisBinder` : AxisBuilder<IFileTransferService> {
    override fun buildAxisPoint(clazz: Class<IFileTransferService>): IFileTransferService = FileTransferServiceImpl()
}
