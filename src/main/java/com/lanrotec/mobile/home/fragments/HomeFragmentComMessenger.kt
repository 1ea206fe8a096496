/*
 * Looks up the IComMessenger service from AxisCenter on every call; the result may be null.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.commessenger.api.IComMessenger
import tv.athena.core.axis.AxisCenter

internal object HomeFragmentComMessenger : () -> IComMessenger? {
    override fun invoke(): IComMessenger? =
        AxisCenter.getService(IComMessenger::class.java)
}
