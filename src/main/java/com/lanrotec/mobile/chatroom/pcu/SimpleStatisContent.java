/*
 * StatisContent subclass whose dump method does nothing for any tag.
 */
package com.lanrotec.mobile.chatroom.pcu;

import com.yy.hiidostatis.api.StatisContent;

public class SimpleStatisContent extends StatisContent {
    public void dump(String tag) {
    }
}
