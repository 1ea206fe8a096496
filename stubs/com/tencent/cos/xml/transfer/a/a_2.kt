/* Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): signs each request of a sliced upload. */
package com.tencent.cos.xml.transfer.a

import com.tencent.cos.xml.model.CosXmlRequest

interface a_2 {
    /** The authorization token for [request]. */
    fun a(request: CosXmlRequest?): String
}
