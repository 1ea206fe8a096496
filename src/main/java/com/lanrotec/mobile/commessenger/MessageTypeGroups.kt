package com.lanrotec.mobile.commessenger

object MessageTypeGroups {
  // message type codes, split into three groups
  object Groups {
    val firstGroup = listOf(0, 1, 4, 7)
    val secondGroup = listOf(2, 5)
    val thirdGroup = listOf(3, 6)
  }
}
