/*
 * Bridges a string-keyed property interface onto Yoga layout nodes and tracks views for later
 * cleanup. setYogaProperty maps each key name to the matching YogaNode setter, passing most edge
 * and size lengths through DimensUtils.dp2px, and getYogaProperty reads the same keys back,
 * passing most lengths through DimensUtils.px2dp. inflate records each YogaView once in a shared
 * list before inflating it. releaseNativeMemory walks that list, releases each view and empties
 * it, so views inflated after a release start a fresh list. The native methods declare entry
 * points implemented outside Java that take handle values as longs.
 */
package com.common.luakit.yoganode;

import com.common.luakit.YogaView;
import com.common.luakit.utils.DimensUtils;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaOverflow;
import com.facebook.yoga.YogaWrap;

import java.util.ArrayList;

//跨语言调用
public class YogaLayoutHelper {

    private static final String TAG = "YogaLayoutHelper";

    /**
     * Views passed to inflate, kept without duplicates until releaseNativeMemory clears them. The
     * list belongs to the single shared instance, so every caller adds to and releases from the
     * same list.
     */
    private ArrayList<YogaView> yogaViews = new ArrayList<YogaView>();
    /**
     * volatile makes the instance written inside the lock visible to threads that read this field
     * in the first, unlocked check.
     */
    private static volatile YogaLayoutHelper yogaLayoutHelper;

    /**
     * Double-checked lazy creation. The unlocked check skips locking once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static YogaLayoutHelper getInstance(){
        if (yogaLayoutHelper == null){
            synchronized (YogaLayoutHelper.class){
                if (yogaLayoutHelper == null){
                    yogaLayoutHelper = new YogaLayoutHelper();
                }
            }
        }
        return yogaLayoutHelper;
    }

    /**
     * Applies one style value to yogaNode. Returns true when key is one of the names below and
     * false otherwise, leaving the node unchanged. numberEt carries every kind of value: enum
     * codes, unitless factors and lengths.
     */
    public boolean setYogaProperty(YogaNode yogaNode, String key, float numberEt) {
        // isEnabled and display are accepted, so the method returns true, but nothing is written
        // to the node.
        if ("isEnabled".equals(key)) {

        } else if ("flexDirection".equals(key)) {
            // Enum keys truncate the float toward zero before lookup, so 2.0 and 2.9 both select
            // code 2. The same applies to the other fromInt keys, and Yoga's fromInt throws
            // IllegalArgumentException for a code that has no constant.
            yogaNode.setFlexDirection(YogaFlexDirection.fromInt((int) numberEt));
        } else if ("justifyContent".equals(key)) {
            yogaNode.setJustifyContent(YogaJustify.fromInt((int) numberEt));
        } else if ("alignContent".equals(key)) {
            yogaNode.setAlignContent(YogaAlign.fromInt((int) numberEt));
        } else if ("alignItems".equals(key)) {
            yogaNode.setAlignItems(YogaAlign.fromInt((int) numberEt));
        } else if ("alignSelf".equals(key)) {
            yogaNode.setAlignSelf(YogaAlign.fromInt((int) numberEt));
        } else if ("position".equals(key)) {
            // position is applied to every edge as given, with no dp2px call, unlike the
            // single-edge keys further down.
            yogaNode.setPosition(YogaEdge.ALL, (float) numberEt);
        } else if ("flexWrap".equals(key)) {
            yogaNode.setWrap(YogaWrap.fromInt((int) numberEt));
        } else if ("overflow".equals(key)) {
            yogaNode.setOverflow(YogaOverflow.fromInt((int) numberEt));
        } else if ("display".equals(key)) {

        } else if ("flexGrow".equals(key)) {
            // flexGrow, flexShrink and flexBasis go to the node without any dp2px call.
            yogaNode.setFlexGrow((float) numberEt);
        } else if ("flexShrink".equals(key)) {
            yogaNode.setFlexShrink((float) numberEt);
        } else if ("flexBasis".equals(key)) {
            yogaNode.setFlexBasis(numberEt);
        } else if ("left".equals(key)) {
            // From here to maxHeight, every value passes through DimensUtils.dp2px before it
            // reaches the node, so these keys take the caller's number in dp units.
            yogaNode.setPosition(YogaEdge.LEFT, DimensUtils.dp2px(numberEt));
        } else if ("top".equals(key)) {
            yogaNode.setPosition(YogaEdge.TOP, DimensUtils.dp2px(numberEt));
        } else if ("right".equals(key)) {
            yogaNode.setPosition(YogaEdge.RIGHT, DimensUtils.dp2px(numberEt));
        } else if ("bottom".equals(key)) {
            yogaNode.setPosition(YogaEdge.BOTTOM, DimensUtils.dp2px(numberEt));
        } else if ("start".equals(key)) {
            yogaNode.setPosition(YogaEdge.START, DimensUtils.dp2px(numberEt));
        } else if ("end".equals(key)) {
            yogaNode.setPosition(YogaEdge.END, DimensUtils.dp2px(numberEt));
        } else if ("marginLeft".equals(key)) {
            yogaNode.setMargin(YogaEdge.LEFT, DimensUtils.dp2px(numberEt));
        } else if ("marginTop".equals(key)) {
            yogaNode.setMargin(YogaEdge.TOP, DimensUtils.dp2px(numberEt));
        } else if ("marginRight".equals(key)) {
            yogaNode.setMargin(YogaEdge.RIGHT, DimensUtils.dp2px(numberEt));
        } else if ("marginBottom".equals(key)) {
            yogaNode.setMargin(YogaEdge.BOTTOM, DimensUtils.dp2px(numberEt));
        } else if ("marginStart".equals(key)) {
            yogaNode.setMargin(YogaEdge.START, DimensUtils.dp2px(numberEt));
        } else if ("marginEnd".equals(key)) {
            yogaNode.setMargin(YogaEdge.END, DimensUtils.dp2px(numberEt));
        } else if ("marginHorizontal".equals(key)) {
            // HORIZONTAL and VERTICAL set both edges on that axis at once, and ALL sets every
            // edge. In Yoga a specific edge set by its own key takes precedence over these
            // combined edges, so marginLeft wins over marginHorizontal, which wins over margin.
            yogaNode.setMargin(YogaEdge.HORIZONTAL, DimensUtils.dp2px(numberEt));
        } else if ("margin".equals(key)) {
            yogaNode.setMargin(YogaEdge.ALL, DimensUtils.dp2px(numberEt));
        } else if ("marginVertical".equals(key)) {
            yogaNode.setMargin(YogaEdge.VERTICAL, DimensUtils.dp2px(numberEt));
        } else if ("paddingLeft".equals(key)) {
            yogaNode.setPadding(YogaEdge.LEFT, DimensUtils.dp2px(numberEt));
        } else if ("paddingTop".equals(key)) {
            yogaNode.setPadding(YogaEdge.TOP, DimensUtils.dp2px(numberEt));
        } else if ("paddingRight".equals(key)) {
            yogaNode.setPadding(YogaEdge.RIGHT, DimensUtils.dp2px(numberEt));
        } else if ("paddingBottom".equals(key)) {
            yogaNode.setPadding(YogaEdge.BOTTOM, DimensUtils.dp2px(numberEt));
        } else if ("paddingStart".equals(key)) {
            yogaNode.setPadding(YogaEdge.START, DimensUtils.dp2px(numberEt));
        } else if ("paddingEnd".equals(key)) {
            yogaNode.setPadding(YogaEdge.END, DimensUtils.dp2px(numberEt));
        } else if ("paddingHorizontal".equals(key)) {
            yogaNode.setPadding(YogaEdge.HORIZONTAL, DimensUtils.dp2px(numberEt));
        } else if ("paddingVertical".equals(key)) {
            yogaNode.setPadding(YogaEdge.VERTICAL, DimensUtils.dp2px(numberEt));
        } else if ("padding".equals(key)) {
            yogaNode.setPadding(YogaEdge.ALL, DimensUtils.dp2px(numberEt));
        } else if ("borderLeftWidth".equals(key)) {
            yogaNode.setBorder(YogaEdge.LEFT, DimensUtils.dp2px(numberEt));
        } else if ("borderTopWidth".equals(key)) {
            yogaNode.setBorder(YogaEdge.TOP, DimensUtils.dp2px(numberEt));
        } else if ("borderRightWidth".equals(key)) {
            yogaNode.setBorder(YogaEdge.RIGHT, DimensUtils.dp2px(numberEt));
        } else if ("borderBottomWidth".equals(key)) {
            yogaNode.setBorder(YogaEdge.BOTTOM, DimensUtils.dp2px(numberEt));
        } else if ("borderStartWidth".equals(key)) {
            yogaNode.setBorder(YogaEdge.START, DimensUtils.dp2px(numberEt));
        } else if ("borderEndWidth".equals(key)) {
            yogaNode.setBorder(YogaEdge.END, DimensUtils.dp2px(numberEt));
        } else if ("borderWidth".equals(key)) {
            yogaNode.setBorder(YogaEdge.ALL, DimensUtils.dp2px(numberEt));
        } else if ("width".equals(key)) {
            // width and height set fixed point sizes, while the min and max keys only bound the
            // size that layout computes.
            yogaNode.setWidth(DimensUtils.dp2px(numberEt));
        } else if ("height".equals(key)) {
            yogaNode.setHeight(DimensUtils.dp2px(numberEt));
        } else if ("minWidth".equals(key)) {
            yogaNode.setMinWidth(DimensUtils.dp2px(numberEt));
        } else if ("minHeight".equals(key)) {
            yogaNode.setMinHeight(DimensUtils.dp2px(numberEt));
        } else if ("maxWidth".equals(key)) {
            yogaNode.setMaxWidth(DimensUtils.dp2px(numberEt));
        } else if ("maxHeight".equals(key)) {
            yogaNode.setMaxHeight(DimensUtils.dp2px(numberEt));
        } else if ("aspectRatio".equals(key)) {
            // aspectRatio is a width-to-height ratio, so it is stored without conversion.
            yogaNode.setAspectRatio((float) numberEt);
        } else {
            // Unknown key: nothing is written, and false lets the caller know the key was not
            // handled.
            return false;
        }
        // Every matched key reports success, including the two that write nothing.
        return true;
    }

    /**
     * Reads back the value for key as a float. Enum keys return their integer code. Reading .value
     * drops the unit of the node's value, so a percent or auto setting comes back as a bare
     * number. The lengths that setYogaProperty converts to pixels (edges, margins, paddings,
     * borders and sizes) are converted back to dp; the others are returned as the node holds them.
     */
    public float getYogaProperty(YogaNode yogaNode, String key) {

        // isEnabled, flexWrap and display have empty branches, so they reach the final return of
        // 0.
        if ("isEnabled".equals(key)) {

        } else if ("flexDirection".equals(key)) {
            // intValue gives the same code that fromInt accepts in setYogaProperty, so an enum
            // value written as 1 reads back as 1.
            return yogaNode.getFlexDirection().intValue();
        } else if ("justifyContent".equals(key)) {
            return yogaNode.getJustifyContent().intValue();
        } else if ("alignContent".equals(key)) {
            return yogaNode.getAlignContent().intValue();
        } else if ("alignItems".equals(key)) {
            return yogaNode.getAlignItems().intValue();
        } else if ("alignSelf".equals(key)) {
            return yogaNode.getAlignSelf().intValue();
        } else if ("position".equals(key)) {
            // Reads the ALL edge, the same one setYogaProperty writes for this key, with no px2dp
            // call.
            return yogaNode.getPosition(YogaEdge.ALL).value;
        } else if ("flexWrap".equals(key)) {

        } else if ("overflow".equals(key)) {
            return yogaNode.getOverflow().intValue();
        } else if ("display".equals(key)) {

        } else if ("flexGrow".equals(key)) {
            return yogaNode.getFlexGrow();
        } else if ("flexShrink".equals(key)) {
            return yogaNode.getFlexShrink();
        } else if ("flexBasis".equals(key)) {
            return yogaNode.getFlexBasis().value;
        } else if ("left".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPosition(YogaEdge.LEFT).value);
        } else if ("top".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPosition(YogaEdge.TOP).value);
        } else if ("right".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPosition(YogaEdge.RIGHT).value);
        } else if ("bottom".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPosition(YogaEdge.BOTTOM).value);
        } else if ("start".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPosition(YogaEdge.START).value);
        } else if ("end".equals(key)) {
            // The END position is returned as the node holds it, with no px2dp call.
            return yogaNode.getPosition(YogaEdge.END).value;
        } else if ("marginLeft".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMargin(YogaEdge.LEFT).value);
        } else if ("marginTop".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMargin(YogaEdge.TOP).value);
        } else if ("marginRight".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMargin(YogaEdge.RIGHT).value);
        } else if ("marginBottom".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMargin(YogaEdge.BOTTOM).value);
        } else if ("marginStart".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMargin(YogaEdge.START).value);
        } else if ("marginEnd".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMargin(YogaEdge.END).value);
        } else if ("marginHorizontal".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMargin(YogaEdge.HORIZONTAL).value);
        } else if ("margin".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMargin(YogaEdge.ALL).value);
        } else if ("marginVertical".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMargin(YogaEdge.VERTICAL).value);
        } else if ("paddingLeft".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPadding(YogaEdge.LEFT).value);
        } else if ("paddingTop".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPadding(YogaEdge.TOP).value);
        } else if ("paddingRight".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPadding(YogaEdge.RIGHT).value);
        } else if ("paddingBottom".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPadding(YogaEdge.BOTTOM).value);
        } else if ("paddingStart".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPadding(YogaEdge.START).value);
        } else if ("paddingEnd".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPadding(YogaEdge.END).value);
        } else if ("paddingHorizontal".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPadding(YogaEdge.HORIZONTAL).value);
        } else if ("paddingVertical".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPadding(YogaEdge.VERTICAL).value);
        } else if ("padding".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getPadding(YogaEdge.ALL).value);
        } else if ("borderLeftWidth".equals(key)) {
            // getBorder returns a plain float rather than a YogaValue, so there is no .value to
            // read for the border keys.
            return DimensUtils.px2dp(yogaNode.getBorder(YogaEdge.LEFT));
        } else if ("borderTopWidth".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getBorder(YogaEdge.TOP));
        } else if ("borderRightWidth".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getBorder(YogaEdge.RIGHT));
        } else if ("borderBottomWidth".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getBorder(YogaEdge.BOTTOM));
        } else if ("borderStartWidth".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getBorder(YogaEdge.START));
        } else if ("borderEndWidth".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getBorder(YogaEdge.END));
        } else if ("borderWidth".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getBorder(YogaEdge.ALL));
        } else if ("width".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getWidth().value);
        } else if ("height".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getHeight().value);
        } else if ("minWidth".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMinWidth().value);
        } else if ("minHeight".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMinHeight().value);
        } else if ("maxWidth".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMaxWidth().value);
        } else if ("maxHeight".equals(key)) {
            return DimensUtils.px2dp(yogaNode.getMaxHeight().value);
        } else if ("aspectRatio".equals(key)) {
            return yogaNode.getAspectRatio();
        }
        // Unknown keys also return 0, so a result of 0 does not by itself show that the key was
        // recognised.
        return 0f;
    }

    /**
     * Adds the view to the tracked list only if it is not already there, using equals through
     * List.contains. The view is then inflated on every call, so inflating the same view twice
     * runs yogaView.inflate twice but leaves one entry.
     */
    public void inflate(YogaView yogaView) {
        if (!yogaViews.contains(yogaView)) {
            yogaViews.add(yogaView);
        }
        yogaView.inflate();
    }

    /**
     * Releases each tracked view's native memory, skipping null entries, then clears the list so a
     * second call releases nothing.
     */
    public void releaseNativeMemory() {
        for (YogaView view : yogaViews) {
            if (view != null) {
                view.releaseNativeMemory();
            }
        }
        // Clearing after the loop rather than inside it avoids changing the list while the
        // for-each iterator walks it, which would throw ConcurrentModificationException.
        yogaViews.clear();
    }

    /**
     * Native entry points implemented outside Java. The long arguments are handle values that the
     * Java side passes through without checking them.
     */
    public native int getItemcount(int sectionStart, long ptr, long luatable);

    public native String getItemViewType(long ptr, long view, int position);

    /**
     * onCreateView is the only native method here that takes a YogaView object instead of a long
     * handle for the view.
     */
    public native void onCreateView(long ptr, long holder, YogaView view);

    public native void onBindView(long ptr, long holder,  long view, int position);

    /**
     * getItemHeight returns a float for one position.
     */
    public native float getItemHeight(long ptr, int position);

    public native void onItemClick(long ptr, long view, int position);

}
