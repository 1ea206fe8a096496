package com.lanrotec.mobile.commessenger.bean

/**
 * Same fields as PBDownImgViolatePunish in a different order; keep both in step when adding a
 * field.
 */
class PBDownImgViolatePunishUnicast {
    /**
     * 是否需要处理 true 是、false 否
     */
    var needViolated: Boolean = false

    /**
     * ISOwnerOrAdmin true 是、false 否
     */
    var isOwOrAdmin: Boolean = false

    /**
     * 违规级别 1-4 级
     */
    var violateLevel: String = ""

    /**
     * The -1 default marks an unset sort type, as with the other Int fields here.
     */
    var violateSortType: Int = -1

    /**
     * 违规记录 ID
     */
    var violateOrderNum: String = ""

    /**
     * 当前月
     */
    var date4Month: String = ""

    /**
     * 当月该用户累计违规次数
     */
    var violateCount: Int = -1

    /**
     * 频道 ID
     */
    var channelId: String = ""

    /**
     * 文字频道或语音频道 ID
     */
    var roomId: String = ""

    /**
     * 1:文字房间
     * 2:语音房间
     */
    var roomType: Int = -1

    /**
     * uid
     */
    var uid: Long = 0

    /**
     * 全局封禁时：LoginBanningTime (封禁小时)
     * 房间禁言时：RoomBannedTime（禁言小时）
     */
    var banHour: Int = -1

    /**
     * 下一次同级违规禁言的时长
     */
    var nextBanHour: Int = -1

    /**
     * 下次是否升级 0 表示不升级，大于 0 则表示将于该违规记录的 Nth 次违规时
     * 升级
     */
    var nextViolateCountDiff: Int = -1

    /**
     * 截图删除、广播展示用 url
     */
    var delUrl: String = ""

    /**
     * CMID号
     */
    var cmid: String = ""

    /**
     * 禁言结束的时间戳 单位 msec
     */
    var banEndMills: Long = 0L

    /**
     * 撤回时会给到 后台ChannelName
     */
    var channelName: String = ""

    /**
     * 撤回时会给到 后台 roomName
     */
    var roomName: String = ""

    /**
     * Lists fields by name; channelName and roomName print as ChannelName and RoomName.
     */
    override fun toString(): String {
        return "PBDownImgViolatePunishUnicast(needViolated=$needViolated, isOwOrAdmin=$isOwOrAdmin, violateLevel='$violateLevel', violateSortType=$violateSortType, violateOrderNum='$violateOrderNum', date4Month='$date4Month', violateCount=$violateCount, channelId='$channelId', roomId='$roomId', roomType=$roomType, uid=$uid, banHour=$banHour, nextBanHour=$nextBanHour, nextViolateCountDiff=$nextViolateCountDiff, delUrl='$delUrl', cmid='$cmid', ChannelName='$channelName', RoomName='$roomName')"
    }
}
