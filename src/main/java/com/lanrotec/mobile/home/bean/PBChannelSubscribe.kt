/*
 * Subscribe request bean; adds no fields beyond BaseServiceBean.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean

class PBChannelSubscribe {

    class Req : BaseServiceBean() {

    }
}
