package com.fentezo.hagotv.settings.api

import com.fentezo.hagotv.settings.impl.NavigateFeedbackServiceImpl
import tv.athena.core.axis.AxisBuilder

class `INavigateFeedbackService$$AxisBinder` : AxisBuilder<INavigateFeedbackService> {
    override fun buildAxisPoint(clazz: Class<INavigateFeedbackService>): INavigateFeedbackService = NavigateFeedbackServiceImpl()
}
