package com.lanrotec.mobile.framework.bean.plugin

/**
 * A game season's record in the user info the Tools plugin shows; the plugin reads its fields.
 */
class Season
