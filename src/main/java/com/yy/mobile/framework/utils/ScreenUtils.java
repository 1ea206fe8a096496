/*
 * Collects screen and window measurements and caches them in a lazily created singleton. init
 * reads density, the short and long screen sides, the decor view's measured size, status bar
 * height, navigation bar height and the real display size from one Activity. The getters and dp/px
 * converters then serve those cached values. Static helpers work directly on a passed Activity,
 * Context or View to change orientation, read rotation, capture the decor view, query system bar
 * resources and settings, and set system UI flags or status bar color. Every instance value is 0
 * (and mDM null) until init has run, so init must come before any getter or converter.
 */
package com.yy.mobile.framework.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtils {

    /**
     * Same value as the platform's baseline density, at which one dp equals one pixel.
     */
    public static final int DENSITY_DEFAULT = 160;
    public static final int SCREEN_SIZE_Y_LARGE = 640;
    /**
     * Shared instance created by getInstance; its fields keep their zero defaults until init is
     * called on it.
     */
    private static ScreenUtils mInstance;
    /**
     * Points at the Activity's resource DisplayMetrics taken in init; stays null before init.
     */
    private DisplayMetrics mDM;
    /** 密度比例 */
    private float mDensity = 0.0F;
    /** 宽度 */
    private int mWidthPixels = 0;
    /** 高度*/
    private int mHeightPixels = 0;
    /** 窗口尺寸 宽*/
    private int mWindowWidthPixels = 0;
    /** 窗口尺寸 高*/
    private int mWindowHeightPixels = 0;
    /** 状态栏高度*/
    private int mStatusBarHeight = 0;
    /** 真实宽度 包括底部按钮的 */
    private int mRealWidthPixels = 0;
    /** 真实高度 包括底部按钮的 */
    private int mRealHeightPixels = 0;
    /** navigationbar 高度*/
    private int mNavigationBarHeight = 0;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller sees values from the most recent init.
     */
    public static ScreenUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenUtils();
        }
        return mInstance;
    }

    /**
     * A null activity returns early and leaves any values from an earlier init in place. Each
     * field is computed independently, so the order of the steps below does not matter.
     */
    public void init(Activity activity) {
        if (activity == null) {
            return;
        }
        mDM = activity.getResources().getDisplayMetrics();
        mDensity = mDM.density;
        // min and max make width the short side and height the long side whatever the orientation.
        // For example, a 2340x1080 landscape reading stores width 1080 and height 2340.
        mWidthPixels = Math.min(mDM.widthPixels, mDM.heightPixels);
        mHeightPixels = Math.max(mDM.widthPixels, mDM.heightPixels);
        // The decor view's measured size is 0 until it has been through a measure pass, so calling
        // init before the first layout stores 0 for both window values.
        mWindowWidthPixels = getWindowWidth(activity);
        mWindowHeightPixels = getWindowHeight(activity);
        mStatusBarHeight = getStatusBarHeightInner(activity);
        mNavigationBarHeight = getNavigationBarHeight(activity);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        // getRealSize includes system decorations and follows the current orientation, unlike the
        // min/max pair above.
        display.getRealSize(realSize);
        mRealWidthPixels = realSize.x;
        mRealHeightPixels = realSize.y;
    }

    public DisplayMetrics getDisplayMetrics() {
        return mDM;
    }

    /**
     * 密度比例
     */
    public float getDensity() {
        return mDensity;
    }

    /**
     * 屏幕宽度
     */
    public int getWidthPixels() {
        // Always the shorter side, taken from the display metrics at init time.
        return mWidthPixels;
    }

    /**
     * 屏幕高度 不包括底部按钮
     */
    public int getHeightPixels() {
        // Always the longer side, taken from the display metrics at init time.
        return mHeightPixels;
    }

    /**
     * 屏幕宽度 包括底部按钮
     */
    public int getRealWidthPixels() {
        return mRealWidthPixels;
    }

    /**
     * 屏幕高度 包括底部按钮
     */
    public int getRealHeightPixels() {
        return mRealHeightPixels;
    }

    /**
     * 状态栏高度
     */
    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    /**
     * 窗口尺寸 宽  窗口顶部到屏幕底部 不包含NavigationBar
     */
    public int getWindowWidthPixels() {
        return mWindowWidthPixels;
    }

    /**
     * 窗口尺寸 高 窗口顶部到屏幕底部 不包含NavigationBar
     */
    public int getWindowHeightPixels() {
        return mWindowHeightPixels;
    }

    public int dip2px(int dipValue) {
        // The 0.5 rounds to the nearest pixel before truncation. For example, at density 1.5, 5
        // dip gives 7.5 + 0.5 = 8.0, so the result is 8. It returns 0 before init, because density
        // is still 0.
        return (int) (dipValue * mDensity + 0.5F);
    }

    public int px2dip(int pxValue) {
        // Rounds the same way. For example, 100 px at density 3.0 gives 33.33 + 0.5, which
        // truncates to 33.
        return (int) (pxValue / mDensity + 0.5F);
    }

    public int dip2px(float dipValue) {
        return (int) (dipValue * mDensity + 0.5F);
    }

    public int px2dip(float pxValue) {
        return (int) (pxValue / mDensity + 0.5F);
    }

    public int percentHeight(float scale) {
        // Scales the long side. For example, 0.5 with a height of 2340 gives 1170; the fraction is
        // truncated.
        return (int) (scale * getHeightPixels());
    }

    public int percentWidth(float scale) {
        return (int) (scale * getWidthPixels());
    }

    /**
     * Reads the status bar dimension through reflection on the internal dimen class: the field
     * value is used as a resource id and resolved to pixels. If any step throws, it falls back to
     * the top of the decor view's visible frame, which is 0 when the window is not yet laid out.
     */
    private int getStatusBarHeightInner(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            statusBarHeight = rect.top;
        }
        return statusBarHeight;
    }

    private int getWindowWidth(Activity activity) {
        // Measured size of the decor view, or 0 before it has been measured.
        return activity.getWindow().getDecorView().getMeasuredWidth();
    }

    private int getWindowHeight(Activity activity) {
        return activity.getWindow().getDecorView().getMeasuredHeight();
    }

    /**
     * 强制转横屏
     */
    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 强制转竖屏
     */
    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 获取屏幕旋转角度
     */
    public static int getScreenRotation(Activity activity) {
        // Converts the display's Surface rotation constant to degrees; any unrecognized value is
        // treated as 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }

    /**
     * 截图（包含状态栏）
     */
    public static Bitmap captureWithStatusBar(Activity activity) {
        // Enables and builds the decor view's drawing cache so that the whole window, status bar
        // area included, can be read as a bitmap.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // Crops the cache to the display metrics size. The crop is taken before
        // destroyDrawingCache releases the cache.
        Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, outMetrics.widthPixels, outMetrics.heightPixels);
        view.destroyDrawingCache();
        return bitmap;
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when the name is not found, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Returns 0 whenever hasNavigationBar says there is no bar, without looking the dimension up.
     */
    public static int getNavigationBarHeight(Activity activity) {
        int result = 0;
        if (hasNavigationBar(activity)) {
            Resources res = activity.getResources();
            int resourceId =
                    res.getIdentifier("navigation_bar_height", "dimen", "android");
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean, which stays false if that
     * resource is missing.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        boolean hasNav = false;
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            hasNav = res.getBoolean(resourceId);
        }
        try {
            @SuppressWarnings("rawtypes")
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property is read through reflection and overrides the resource value: 1
            // forces false, 0 forces true, and any other value keeps the resource result. If the
            // reflection fails, the trace is printed and the resource result is returned.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNav;
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // colorResId is a color resource id, not a color value. Below API 21 nothing
                // happens, and a lookup failure is printed and swallowed.
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public static void hideSystemUI(View rootView) {
        // Hides both bars and lets content lay out behind them; IMMERSIVE_STICKY brings the bars
        // back only transiently on a swipe.
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @SuppressLint("NewApi")
    public static void showSystemUI(View rootView) {
        // Keeps the stable layout and sticky flags but drops the hide flags, so both bars return.
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setTransparentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setSystemUiVisibility replaces the whole flag set, so any flags set before are
            // cleared. Content then draws under the now transparent status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public int getNavigationBarHeight() {
        // Cached value from init, 0 before init or when no bar was detected.
        return mNavigationBarHeight;
    }

    public boolean isNavigationBarShow(Activity activity) {
        boolean show = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            // getSize excludes system decorations while getRealSize includes them, so unequal
            // heights mean a bar is taking vertical space. Only y is compared.
            display.getSize(size);
            display.getRealSize(realSize);
            show = realSize.y != size.y;
        } else {
            // Below API 17, a permanent menu key or a hardware back key is taken to mean there is
            // no on-screen bar.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                show = false;
            } else {
                show = true;
            }
        }
        return show;
    }

    public boolean isSamSungPhone(){
        String manufacturer ;
        if(Build.BRAND != null){
            manufacturer = Build.BRAND;
        }else{
            return false;
        }
        // Exact, case-sensitive match on the brand string.
        return "samsung".equals(manufacturer);
    }

    public boolean isNavigationBarShowV2(Context context) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                // getInt without a default throws when the setting is absent; the catch then
                // leaves the result false. A stored 0 means the bar is shown.
                result = Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled") == 0 ? true : false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Starts from the real height and subtracts the cached navigation bar height when the bar is
     * judged present. For example, 2400 - 126 = 2274. It reads everything through getInstance, so
     * that instance must have been initialized.
     */
    public int getScreenHeightWithNavigationBar(Context context){
        int screenHeight = getInstance().getRealHeightPixels();
        // When the brand check matches, the subtraction depends only on the isNavigationBarShowV2
        // setting.
        if(getInstance().isSamSungPhone()){
            if(getInstance().isNavigationBarShowV2(context)){
                screenHeight = getInstance().getRealHeightPixels() -  getInstance().getNavigationBarHeight();
            }
        }else{
            String model = android.os.Build.MODEL;
            // A null model subtracts. For the first listed model, it subtracts only when
            // hwHasNavagationBar is true. The other two listed models never subtract, and every
            // other model always subtracts.
            if (model == null || ((!model.equals("ALP-AL00") || hwHasNavagationBar(context)) && !model.equals("m1 note") && !model.equals("MI 6X"))) {
                screenHeight = getInstance().getRealHeightPixels() -  getInstance().getNavigationBarHeight();
            }
        }
        return screenHeight;
    }

    // 读取系统设置 enable_navbar 判断是否启用了导航栏
    public static boolean hwHasNavagationBar(Context context) {
        boolean hasNavigation = false;
        // A missing setting defaults to 0, so only a stored 1 reports a bar.
        if (1 == Settings.System.getInt(context.getContentResolver(),
                "enable_navbar", 0)) {
            hasNavigation = true;
        }
        return hasNavigation;
    }

    /**
     * get mobile width by pixel
     */
    public static int getScreenWidthPixel(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null) {
            // If the window manager is null, the metrics keep their default width of 0. Unlike
            // getWidthPixels, this width follows the current orientation.
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics.widthPixels;
    }
}
