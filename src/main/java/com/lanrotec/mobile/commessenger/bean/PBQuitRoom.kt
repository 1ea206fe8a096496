package com.lanrotec.mobile.commessenger.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBQuitRoom {

    /** The room left: its channel and room ids, the user and the room type. */
    class Req : BaseServiceBean()
}
