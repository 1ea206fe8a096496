/*
 * Turns @nickname mentions into [atmember]uid[/atmember] tags, pairing each match of @ plus text
 * up to the next space with the next member in list order, not by comparing the matched text.
 */
package com.lanrotec.mobile.framework.util.helpers

import com.lanrotec.mobile.commessenger.api.bean.MSMember
import java.util.regex.Pattern

object AtMemberUtil {

/**
 * Converts @nickname mentions into the [atmember]uid[/atmember] format
 */
fun replaceAtMembers(msg: String, list: List<MSMember>?, skipReplace: Boolean): String {
    var messageContent = msg
    if (list == null || list.isEmpty()) {
        return messageContent
    }

    // copy, entries are removed while matching
    val atMembersTemp = list.toMutableList()
    val p = Pattern.compile("@.*? ")
    val m = p.matcher(messageContent)

    // The matcher scans the original text: "hi @Ann @Bo ok" with Ann (1), Bo (2) becomes "hi
    // [atmember]1[/atmember] [atmember]2[/atmember] ok".
    while (m.find() && !atMembersTemp.isEmpty()) {
        if (!skipReplace) {
            val nickName = atMembersTemp[0].nickName
            if (nickName.startsWith("@")) {
                messageContent = messageContent.replace(atMembersTemp[0].nickName + " ",
                    "[atmember]" + atMembersTemp[0].uid + "[/atmember] ")
            } else {
                messageContent = messageContent.replace("@" + atMembersTemp[0].nickName + " ",
                    "[atmember]" + atMembersTemp[0].uid + "[/atmember] ")
            }
        }
        atMembersTemp.removeAt(0)
    }

    return messageContent
}
}
