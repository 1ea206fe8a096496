/*
 * Looks up the IComAtHereUnreadMsg service from AxisCenter on every call; the result may be null.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.commessenger.api.IComAtHereUnreadMsg
import tv.athena.core.axis.AxisCenter

internal object HomeFragmentComAtHereUnreadMsg : () -> IComAtHereUnreadMsg? {
    override fun invoke(): IComAtHereUnreadMsg? =
        AxisCenter.getService(IComAtHereUnreadMsg::class.java)
}
