/*
 * Plain stand-in for Facebook's Yoga layout engine (native, not served): the node and value types
 * that luakit's YogaLayoutHelper sets and reads. A node keeps the style values it is given; no
 * layout is computed here.
 */
package com.facebook.yoga

/**
 * Yoga's YogaValue also carries a unit (point, percent, auto or undefined); this one holds only
 * the number.
 */
class YogaValue(@JvmField val value: Float)

enum class YogaEdge { LEFT, TOP, RIGHT, BOTTOM, START, END, HORIZONTAL, VERTICAL, ALL }

enum class YogaFlexDirection {
    COLUMN, COLUMN_REVERSE, ROW, ROW_REVERSE;
    fun intValue(): Int = ordinal
    /**
     * An out-of-range value throws ArrayIndexOutOfBoundsException here, while Yoga's fromInt
     * throws IllegalArgumentException.
     */
    companion object { @JvmStatic fun fromInt(value: Int): YogaFlexDirection = values()[value] }
}

enum class YogaJustify {
    FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND, SPACE_EVENLY;
    fun intValue(): Int = ordinal
    companion object { @JvmStatic fun fromInt(value: Int): YogaJustify = values()[value] }
}

enum class YogaAlign {
    AUTO, FLEX_START, CENTER, FLEX_END, STRETCH, BASELINE, SPACE_BETWEEN, SPACE_AROUND;
    fun intValue(): Int = ordinal
    companion object { @JvmStatic fun fromInt(value: Int): YogaAlign = values()[value] }
}

enum class YogaWrap {
    NO_WRAP, WRAP, WRAP_REVERSE;
    fun intValue(): Int = ordinal
    companion object { @JvmStatic fun fromInt(value: Int): YogaWrap = values()[value] }
}

enum class YogaOverflow {
    VISIBLE, HIDDEN, SCROLL;
    fun intValue(): Int = ordinal
    companion object { @JvmStatic fun fromInt(value: Int): YogaOverflow = values()[value] }
}

class YogaNode {
    var flexDirection = YogaFlexDirection.COLUMN
    var justifyContent = YogaJustify.FLEX_START
    var alignContent = YogaAlign.FLEX_START
    var alignItems = YogaAlign.STRETCH
    var alignSelf = YogaAlign.AUTO
    var wrap = YogaWrap.NO_WRAP
    var overflow = YogaOverflow.VISIBLE
    var flexGrow = 0f
    var flexShrink = 0f
    var aspectRatio = Float.NaN

    private val values = HashMap<String, Float>()

    private fun get(key: String) = YogaValue(values[key] ?: Float.NaN)

    fun setFlexBasis(value: Float) { values["flexBasis"] = value }
    fun getFlexBasis() = get("flexBasis")
    fun setPosition(edge: YogaEdge, value: Float) { values["position$edge"] = value }
    fun getPosition(edge: YogaEdge) = get("position$edge")
    fun setMargin(edge: YogaEdge, value: Float) { values["margin$edge"] = value }
    fun getMargin(edge: YogaEdge) = get("margin$edge")
    fun setPadding(edge: YogaEdge, value: Float) { values["padding$edge"] = value }
    fun getPadding(edge: YogaEdge) = get("padding$edge")
    fun setBorder(edge: YogaEdge, value: Float) { values["border$edge"] = value }
    fun getBorder(edge: YogaEdge): Float = values["border$edge"] ?: Float.NaN
    fun setWidth(value: Float) { values["width"] = value }
    fun getWidth() = get("width")
    fun setHeight(value: Float) { values["height"] = value }
    fun getHeight() = get("height")
    fun setMinWidth(value: Float) { values["minWidth"] = value }
    fun getMinWidth() = get("minWidth")
    fun setMinHeight(value: Float) { values["minHeight"] = value }
    fun getMinHeight() = get("minHeight")
    fun setMaxWidth(value: Float) { values["maxWidth"] = value }
    fun getMaxWidth() = get("maxWidth")
    fun setMaxHeight(value: Float) { values["maxHeight"] = value }
    fun getMaxHeight() = get("maxHeight")
}
