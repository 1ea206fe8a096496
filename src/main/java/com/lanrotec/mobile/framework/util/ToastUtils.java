/*
 * Shows text or string-resource messages in one shared Toast built from the toast_no_image layout.
 * Each method builds the Toast on first use, falling back to BasicConfig's app context if none was
 * set. It then rewrites the tv_content text, gravity and duration and calls show.
 */
package com.lanrotec.mobile.framework.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.config.BasicConfig;

public class ToastUtils {

    /**
     * Used only when the shared Toast is first built, so changing it later does not rebuild the
     * Toast.
     */
    private static Context context;
    /**
     * Single Toast shared by every show method; its text, gravity and duration are overwritten on
     * each call.
     */
    private static Toast toast;

    public static void setContext(Context context){
        ToastUtils.context = context;
    }

    /**
     * 使用字符串资源ID显示
     */
    public static void showToastResId(int strResId){
        // A context must be set, or BasicConfig must supply one, before the first show so that the
        // Toast can be built.
        if (toast == null){
            if (context == null){
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.toast_no_image,null);
            toast.setView(view);
        }
        // tv_content is the TextView in toast_no_image that carries the message.
        TextView textView = (TextView) toast.getView().findViewById(R.id.tv_content);
        textView.setText(strResId);
        // Gravity is reset to centre on every call, so a position set by showToastTextAtPosition
        // does not carry over.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 给的时长显时
     */
    public static void showToastResIdWithDuration(int strResId, int duration){
        if (toast == null){
            if (context == null){
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.toast_no_image,null);
            toast.setView(view);
        }
        TextView textView = (TextView) toast.getView().findViewById(R.id.tv_content);
        textView.setText(strResId);
        toast.setGravity(Gravity.CENTER,0,0);
        // duration goes straight to Toast.setDuration, which takes LENGTH_SHORT or LENGTH_LONG.
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * 使用文字显示
     */
    public static void showToastText(String str){
        if (toast == null){
            if (context == null){
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.toast_no_image,null);
            toast.setView(view);
        }
        TextView textView = (TextView) toast.getView().findViewById(R.id.tv_content);
        textView.setText(str);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 使用文字显示
     */
    public static void showToastTextWithDuration(String str, int duration){
        if (toast == null){
            if (context == null){
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.toast_no_image,null);
            toast.setView(view);
        }
        TextView textView = (TextView) toast.getView().findViewById(R.id.tv_content);
        textView.setText(str);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * 使用文字显示
     * @param str 显示内容
     * @param gravity  显示在view的位置
     * @param xOffset 位置的偏移值
     *  Gravity.LEFT|Gravity.TOP
     *  Gravity.CENTER|Gravity.BOTTOM
     *  Gravity.CENTER|Gravity.CENTER
     *  Gravity.FILL
     *  Gravity.CENTER_VERTICAL      居中垂直
     *  Gravity.FILL_VERTICAL        填充垂直
     *  Gravity.CENTER_HORIZONTAL    居中水平填充
     *  Gravity.FILL_HORIZONTAL      填充水平
     */
    public static void showToastTextAtPosition(String str, int  gravity, int xOffset, int yOffset){
        if (toast == null){
            if (context == null){
                setContext(BasicConfig.getInstance().getAppContext());
            }
            toast = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.toast_no_image,null);
            toast.setView(view);
        }
        TextView textView = (TextView) toast.getView().findViewById(R.id.tv_content);
        textView.setText(str);
        // The position set here stays on the shared Toast only until the next show call, which
        // resets it to centre.
        toast.setGravity(gravity,xOffset,yOffset);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
