/* Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): how a sliced upload cuts the file. */
package com.tencent.cos.xml.transfer

class TransferConfig private constructor(val sliceSize: Int) {

    class Builder {
        /** Builds the config: slices of 1 MiB. */
        fun a() = TransferConfig(1024 * 1024)
    }
}
