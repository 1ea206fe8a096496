/*
 * A TypeToken subclass that keeps DownMsgWrapper<PBDownImgViolatePunish> available to Gson at
 * runtime, despite erasure.
 */
package com.lanrotec.mobile.commessenger

import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.commessenger.bean.PBDownImgViolatePunish
import com.lanrotec.mobile.framework.bean.DownMsgWrapper

class ImgViolatePunishTypeToken : TypeToken<DownMsgWrapper<PBDownImgViolatePunish>>()
