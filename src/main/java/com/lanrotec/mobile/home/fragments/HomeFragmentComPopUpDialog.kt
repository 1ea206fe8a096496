/*
 * Looks up the IComPopUpDialog service from AxisCenter on every call; the result may be null.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.commessenger.api.IComPopUpDialog
import tv.athena.core.axis.AxisCenter

internal object HomeFragmentComPopUpDialog : () -> IComPopUpDialog? {
    override fun invoke(): IComPopUpDialog? =
        AxisCenter.getService(IComPopUpDialog::class.java)
}
