/* Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): the answer to a PutObjectRequest. */
package com.tencent.cos.xml.model.`object`

import com.tencent.cos.xml.model.CosXmlResult

class PutObjectResult : CosXmlResult()
