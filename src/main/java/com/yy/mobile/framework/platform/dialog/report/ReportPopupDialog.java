/*
 * Builds a menu of six report reasons on top of CommonPopupDialog, passing the parent a ButtonItem
 * labelled with the cancel string and no click listener. Each constructor stores whatever report
 * data it receives and then calls init(), which turns getReportItem's list into rows separated by
 * dividers. Tapping a row records the reason code in style. It then either notifies the item
 * listener and calls sendReport directly, or, when isNavToReasonEdit is set, opens
 * ReportReasonPopupDialog with the current fields. sendReport and notifySendReport subscribe the
 * dialog to report results through EventBus, and onReport shows the outcome and unsubscribes.
 */
package com.yy.mobile.framework.platform.dialog.report;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.platform.dialog.CommonPopupDialog;
import com.yy.mobile.framework.platform.dialog.event.IReportClient_onReport_EventArgs;
import com.yy.mobile.framework.platform.dialog.model.ButtonItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.annotation.MethodMarker;
import tv.athena.core.event.EventBus;
import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;

/**
 * 举报入口弹出框
 */
public class ReportPopupDialog extends CommonPopupDialog {

    private static final String TAG = "ReportPopupDialog";

    /**
     * Used for string lookups, toasts and building the reason dialog.
     */
    private Context mContext;

    /**
     * type, chid, suid, content and the two ext strings are filled only by the data constructors
     * and the setters, and are forwarded unchanged to ReportReasonPopupDialog. With the other
     * constructors they stay 0 or null.
     */
    private int type;
    private long chid;

    private long suid;
    private String content;
    private String extParUrlEncoder;
    private String extProductorParm;
    /**
     * Never null after the data constructors, which replace a null argument with an empty HashMap.
     * It stays null with the other constructors.
     */
    private Map<String, String> extendInfo;

    // 默认提交数据没有拿到
    private boolean isDataReady = false;

    /**
     * Either listener may be null, and every use here checks before calling.
     */
    private OnReportItemClickListener mOnReportItemClickListener;
    private BeforeReportListener mBeforeListener;

    /**
     * Reason code from ReportConstant.Style for the last tapped row. It is 0 until a row is tapped
     * and is read by sendReport and by the reason dialog.
     */
    private int style;

    /**
     * 举报理由的对话框入口
     */
    private boolean isNavToReasonEdit = false;

    /**
     * Minimal form with no report data, so isDataReady stays false. Without a
     * BeforeReportListener, sendReport takes its not-ready early return.
     */
    public ReportPopupDialog(Context context) {
        super(0,
                context,
                null,
                null,
                new ButtonItem(context.getString(R.string.str_report_button_cancel), null));

        mContext = context;
        // init() needs mContext, so it must follow the assignment above; with mContext null,
        // getReportItem would throw on getString.
        init();
    }

    public ReportPopupDialog(Context context, int type, long chid, long suid,
                             String content, String extParUrlEncoder, String extProductorParm,
                             Map<String, String> extendInfo, OnReportItemClickListener listener) {
        super(0,
                context,
                null,
                null,
                new ButtonItem(context.getString(R.string.str_report_button_cancel), null));

        mContext = context;
        this.type = type;
        this.chid = chid;
        this.suid = suid;
        this.content = content;
        this.extParUrlEncoder = extParUrlEncoder;
        this.extProductorParm = extProductorParm;
        if (extendInfo == null) {
            extendInfo = new HashMap<>();
        }
        this.extendInfo = extendInfo;
        mOnReportItemClickListener = listener;
        // Marks the report data as supplied, which lets sendReport pass its readiness check when
        // no BeforeReportListener is set.
        isDataReady = true;

        init();
    }

    /**
     * Same as the data constructor above, plus isNavToReasonEdit, which routes row taps to the
     * reason editor instead of sending at once.
     */
    public ReportPopupDialog(Context context, int type, long chid, long suid,
            String content, String extParUrlEncoder, String extProductorParm,
            Map<String, String> extendInfo, OnReportItemClickListener listener, boolean isNavToReasonEdit) {
        super(0,
                context,
                null,
                null,
                new ButtonItem(context.getString(R.string.str_report_button_cancel), null));

        mContext = context;
        this.type = type;
        this.chid = chid;
        this.suid = suid;
        this.content = content;
        this.extParUrlEncoder = extParUrlEncoder;
        this.extProductorParm = extProductorParm;
        if (extendInfo == null) {
            extendInfo = new HashMap<>();
        }
        this.extendInfo = extendInfo;
        mOnReportItemClickListener = listener;
        isDataReady = true;
        // Whether this is set before or after init() makes no difference, because rows read the
        // flag only when tapped.
        this.isNavToReasonEdit = isNavToReasonEdit;

        init();
    }

    /**
     * No report data here, so sendReport defers to the given listener and passes it the tapped
     * style.
     */
    public ReportPopupDialog(Context context, BeforeReportListener listener) {
        super(0,
                context,
                null,
                null,
                new ButtonItem(context.getString(R.string.str_report_button_cancel), null));

        mContext = context;

        mBeforeListener = listener;
        init();
    }

    /**
     * With isNavToReasonEdit true, taps open the reason dialog with zero and null data fields and
     * null listeners.
     */
    public ReportPopupDialog(Context context, boolean isNavToReasonEdit) {
        super(0,
                context,
                null,
                null,
                new ButtonItem(context.getString(R.string.str_report_button_cancel), null));
        mContext = context;
        this.isNavToReasonEdit = isNavToReasonEdit;

        init();
    }

    /**
     * 外部获取举报数据后调用
     */
    public void setSuid(long suid) {
        // Read at tap time, so a value set after construction still reaches the reason dialog. It
        // does not change isDataReady.
        this.suid = suid;
    }

    public void setExtParUrlEncoder(String extParUrlEncoder) {
        // Also read at tap time and forwarded to the reason dialog unchanged.
        this.extParUrlEncoder = extParUrlEncoder;
    }


    /**
     * Builds the six rows in fixed display order: politics, vulgar, ads, abuse, sound, other.
     * Every handler follows one pattern and differs only in the style code it stores. For example,
     * tapping the sound row (list index 4) sets style to 6.
     */
    private List<ButtonItem> getReportItem(Context context) {
        ButtonItem itemPolitics = new ButtonItem(
                context.getString(R.string.str_report_button_politics),
                new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        // style must be set before either branch, since sendReport and
                        // showReportReasonPopupWindow both read the field rather than taking a
                        // parameter.
                        style = ReportConstant.Style.POLITICS;
                        if (!isNavToReasonEdit) {
                            if (mOnReportItemClickListener != null) {
                                // The direct path passes an empty string as the reason text, since
                                // no text was collected.
                                mOnReportItemClickListener.onReportItemClick(style, "");
                            }
                            sendReport();
                        } else {
                            // The item listener is not called on this path; the reason dialog
                            // calls it once the user submits text.
                            showReportReasonPopupWindow();
                        }
                    }
                });
        ButtonItem ItemVulgar = new ButtonItem(
                context.getString(R.string.str_report_button_porn_vulgar),
                new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        style = ReportConstant.Style.VULGAR;
                        if (!isNavToReasonEdit) {
                            if (mOnReportItemClickListener != null) {
                                mOnReportItemClickListener.onReportItemClick(style, "");
                            }
                            sendReport();
                        } else {
                            showReportReasonPopupWindow();
                        }
                    }
                });
        ButtonItem itemAdvertising = new ButtonItem(
                context.getString(R.string.str_report_button_ad),
                new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        style = ReportConstant.Style.ADVERTISEMENT;
                        if (!isNavToReasonEdit) {
                            if (mOnReportItemClickListener != null) {
                                mOnReportItemClickListener.onReportItemClick(style, "");
                            }
                            sendReport();
                        } else {
                            showReportReasonPopupWindow();
                        }
                    }
                });

        ButtonItem itemAbuse = new ButtonItem(
                context.getString(R.string.str_report_button_insult),
                new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        style = ReportConstant.Style.ABUSE;
                        if (!isNavToReasonEdit) {
                            if (mOnReportItemClickListener != null) {
                                mOnReportItemClickListener.onReportItemClick(style, "");
                            }
                            sendReport();
                        } else {
                            showReportReasonPopupWindow();
                        }
                    }
                });

        ButtonItem itemVoice = new ButtonItem(
                context.getString(R.string.str_report_button_sound_violation),
                new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        style = ReportConstant.Style.SOUND;
                        if (!isNavToReasonEdit) {
                            if (mOnReportItemClickListener != null) {
                                mOnReportItemClickListener.onReportItemClick(style, "");
                            }
                            sendReport();
                        } else {
                            showReportReasonPopupWindow();
                        }
                    }
                });

        ButtonItem itemOther = new ButtonItem(
                context.getString(R.string.str_report_button_other),
                new ButtonItem.OnClickListener() {
                    @Override
                    public void onClick() {
                        style = ReportConstant.Style.OTHER;
                        if (!isNavToReasonEdit) {
                            if (mOnReportItemClickListener != null) {
                                mOnReportItemClickListener.onReportItemClick(style, "");
                            }
                            sendReport();
                        } else {
                            showReportReasonPopupWindow();
                        }
                    }
                });

        // The order of adds is the display order.
        List<ButtonItem> list = new ArrayList<>();
        list.add(itemPolitics);
        list.add(ItemVulgar);
        list.add(itemAdvertising);
        list.add(itemAbuse);
        list.add(itemVoice);
        list.add(itemOther);

        return list;
    }

    private void init() {
        boolean isMore = isNavToReasonEdit;
        List<ButtonItem> list = getReportItem(mContext);

        if (list == null) {
            return;
        }

        // mContentView comes from CommonPopupDialog and is made visible before the rows are
        // appended.
        mContentView.setVisibility(View.VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            // A divider goes before every row except the first, so six rows give five dividers.
            if (i != 0) {
                addDivider();
            }
            addItem(list.get(i));
        }

    }

    /**
     * Copies the current field values at tap time, so later setSuid or setExtParUrlEncoder calls
     * do not reach a reason dialog that is already built.
     */
    private void showReportReasonPopupWindow() {
        ReportReasonPopupDialog reportReasonPopupDialog = new ReportReasonPopupDialog(mContext,type, chid, suid, content, extParUrlEncoder,
                extProductorParm, extendInfo, mOnReportItemClickListener,mBeforeListener, style);
        // Together these let the user close the reason dialog with the back key or a tap outside
        // it.
        reportReasonPopupDialog.setCancelable(true);
        reportReasonPopupDialog.setCanceledOnTouchOutside(true);
        reportReasonPopupDialog.show();
    }

    /**
     * With no network it shows a toast and returns before subscribing, so no result toast can
     * follow.
     */
    private void sendReport() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(mContext, mContext.getText(R.string.str_network_not_capable), Toast.LENGTH_SHORT).show();
            return;
        }

        // Subscription happens before the readiness checks, so once online the dialog listens for
        // a result whichever branch runs below. onReport unsubscribes it.
        EventBus.Companion.register(this);
        if (mBeforeListener == null) {
            if (!isDataReady) {
                return;
            }
        } else {
            // A true return means the integrator handles the report itself. The listener receives
            // the style code, for example 3 for the ads row.
            if (mBeforeListener.beforeReport(style)) {
                return;
            }
        }
    }

    /**
     * Called through ReportPopupDialog$$SlyBinder when a report-result event arrives.
     */
    @MethodMarker
    public void onReport(IReportClient_onReport_EventArgs args) {

        int code = args.getCode();
        args.getData();

        KLog.info("ReportReasonPopupDialog", "onReport: code=" + code);

        // Code 0 shows the success toast and code 1 shows the repeat-report toast. Any other code
        // shows nothing but still unsubscribes below.
        if (code == 0) {
            Toast.makeText(mContext.getApplicationContext(), mContext.getText(R.string.str_report_success), Toast.LENGTH_SHORT).show();
        } else if (code == 1) {
            Toast.makeText(mContext.getApplicationContext(), mContext.getText(R.string.str_report_repeat), Toast.LENGTH_SHORT).show();
        }

        // Unsubscribing ends result handling until sendReport or notifySendReport registers again.
        EventBus.Companion.unregister(this);
    }



    /**
     * 添加外部集成业务自己定义的处理
     */
    public interface BeforeReportListener {
        /**
         * 返回true，表示外部集成方自己处理举报
         */
        boolean beforeReport(int style);

    }

    /**
     * 举报点击监听器
     */
    public interface OnReportItemClickListener {
        /**
         * @param style  举报理由编号
         * @param reason 举报理由文本内容
         */
        void onReportItemClick(int style, String reason);
    }

    /**
     * Registers for the report result and logs the report style.
     */
    public void notifySendReport(int type, int style, long chid, long tuid,
                                 String content, String fansPassport, String phoneBrand, Map<String, String> ext) {
        // Of all the parameters only style is read, and only for the log. The call subscribes this
        // dialog so that onReport can show the result.
        EventBus.Companion.register(this);
        KLog.debug(TAG, "report,style:" + style);
    }

    public void setBeforeReportListener(BeforeReportListener listener) {
        // Replaces any listener given to the constructor and takes effect on the next sendReport.
        mBeforeListener = listener;
    }

    public void setOnReportItemClickListener(OnReportItemClickListener listener) {
        // Also read at tap time, so it applies to rows that init() has already built.
        mOnReportItemClickListener = listener;
    }

}
