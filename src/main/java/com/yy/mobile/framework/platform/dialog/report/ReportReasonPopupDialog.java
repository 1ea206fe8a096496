/*
 * Shows a bottom-anchored dialog where the user types a free-text report reason for a reason code
 * already chosen in ReportPopupDialog. The constructor stores the forwarded report data, inflates
 * the layout, sizes the window and binds views. initListener then wires the submit button and a
 * text watcher that updates the character counter and the button look. Submitting non-empty text
 * runs sendReport, which checks the network, hands the reason to the item listener, dismisses and
 * subscribes to report results. onReport then shows the outcome and unsubscribes.
 */
package com.yy.mobile.framework.platform.dialog.report;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.config.BasicConfig;
import com.yy.mobile.framework.platform.dialog.event.IReportClient_onReport_EventArgs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.annotation.MethodMarker;
import tv.athena.core.event.EventBus;
import tv.athena.klog.api.KLog;
import tv.athena.util.KeyboardUtils;
import tv.athena.util.NetworkUtils;

public class ReportReasonPopupDialog extends Dialog {

    private static final String TAG = "ReportReasonPopupDialog";

    /**
     * Reason code fixed at construction; every listener call from this dialog uses it.
     */
    private int style;
    private int type;
    private long chid;
    private long suid;
    private String content;
    private String extParUrlEncoder;
    private String extProductorParm;
    private Map<String, String> extendInfo;

    // 默认提交数据没有拿到
    private boolean isDataReady = false;

    private ReportPopupDialog.OnReportItemClickListener mOnReportItemClickListener;
    private ReportPopupDialog.BeforeReportListener mBeforeListener;
    private Button mBtnReport;
    private TextView mTvCurrentCount;

    private EditText mEtReason;


    public ReportReasonPopupDialog(Context context,
                                   int type,
                                   long chid,
                                   long suid,
                                   String content,
                                   String extParUrlEncoder,
                                   String extProductorParm,
                                   Map<String, String> extendInfo,
                                   ReportPopupDialog.OnReportItemClickListener listener ,
                                   ReportPopupDialog.BeforeReportListener beforeReportListener,
                                   int style) {
        super(context, R.style.Dialog_Edit_Text);

        // extendInfo appears in this log only as an empty string, not its contents.
        KLog.info(TAG, "type = %d ,chid = %d , suid = %d ,content = %s ,extParUrlEncoder = %s ,extProductorParm = %s ,extendInfo = %s",
                type, chid, suid, content, extParUrlEncoder, extProductorParm, "");

        this.style = style;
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
        mBeforeListener = beforeReportListener;

        // Ready only when extProductorParm has text: null or "" gives false, while "x" gives true.
        // Unlike ReportPopupDialog, no other field is considered.
        isDataReady = !TextUtils.isEmpty(extProductorParm);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params are not applied; the window
        // attributes set below size the dialog instead.
        View v = inflater.inflate(R.layout.dialog_report_reason, null);
        setContentView(v);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width with wrapped height, anchored at the bottom. ADJUST_RESIZE shrinks the window
        // when the keyboard opens, and STATE_HIDDEN keeps the keyboard closed when the dialog
        // first shows.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        //设置软键盘弹出模式
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.setAttributes(lp);

        window.setWindowAnimations(R.style.DialogAnimation);
        mEtReason = (EditText) v.findViewById(R.id.et_report_reason);

        mBtnReport = (Button) v.findViewById(R.id.btn_report);
        mTvCurrentCount = (TextView) v.findViewById(R.id.tv_current_count);

        // Must run after the findViewById calls above, since the listeners dereference these
        // views.
        initListener();


    }

    private void initListener() {

        mBtnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is blocked; whitespace counts as text, so " " is submitted.
                if (!TextUtils.isEmpty(mEtReason.getText().toString())) {
                    sendReport();
                } else {
                    Toast.makeText(getContext(),"请填写举报原因",Toast.LENGTH_SHORT).show();
                }
            }
        });

        mEtReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the field's length after each change. Typing "ab" shows 2 in
                // the highlight colour, with black button text and the enabled background.
                // Clearing the field shows 0 in the disabled colour, with white text.
                int editCurrentLen = mEtReason.getText().toString().length();
                mTvCurrentCount.setText(String.valueOf(editCurrentLen));
                int color = BasicConfig.getInstance().getAppContext().getResources().getColor(R.color.bg_high_light);
                if (editCurrentLen == 0){
                    color = BasicConfig.getInstance().getAppContext().getResources().getColor(R.color.report_btn_not_enable);
                }
                mTvCurrentCount.setTextColor(color);

                int textColor = BasicConfig.getInstance().getAppContext().getResources().getColor(R.color.jsweb_white);
                if (editCurrentLen > 0){
                    textColor = BasicConfig.getInstance().getAppContext().getResources().getColor(R.color.jsweb_black);
                }
                mBtnReport.setTextColor(textColor);
                mBtnReport.setBackgroundResource(editCurrentLen > 0?R.drawable.bg_report_btn_enable:R.drawable.bg_selector_report_btn);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Invoked by ReportReasonPopupDialog$$SlyBinder with the result event. Code 0 toasts success,
     * 1 toasts a repeat report and other codes only log; the dialog unsubscribes in every case.
     */
    @MethodMarker
    public void onReport(IReportClient_onReport_EventArgs args) {

        int code = args.getCode();
        args.getData();

        KLog.info(TAG, "onReport: code=" + code);

        if (code == 0) {
            // Uses the application context because sendReport dismisses this dialog before
            // subscribing, so the result arrives after it has closed.
            Toast.makeText(BasicConfig.getInstance().getAppContext().getApplicationContext(),
                    BasicConfig.getInstance().getAppContext().getApplicationContext().getText(R.string.str_report_success),
                    Toast.LENGTH_SHORT).show();
        } else if (code == 1) {
            Toast.makeText(BasicConfig.getInstance().getAppContext().getApplicationContext(),
                    BasicConfig.getInstance().getAppContext().getApplicationContext().getText(R.string.str_report_repeat),
                    Toast.LENGTH_SHORT).show();
        }

        EventBus.Companion.unregister(this);
    }

    private void sendReport() {
        KLog.info(TAG, "report reason is--->%s", mEtReason.getText().toString());

        // When offline, the dialog stays open with the typed text and no subscription is made.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(BasicConfig.getInstance().getAppContext(), BasicConfig.getInstance().getAppContext().getApplicationContext().getText(R.string.str_network_not_capable), Toast.LENGTH_SHORT).show();
            return;
        }

        if (mOnReportItemClickListener != null){
            // The listener gets the typed text here, unlike ReportPopupDialog's direct path, which
            // sends an empty string.
            mOnReportItemClickListener.onReportItemClick(style,mEtReason.getText().toString());
        }
        // The overridden dismiss also hides the soft keyboard.
        dismiss();

        // Registered after the listener call and the dismiss, so any result toast comes after the
        // dialog has closed.
        EventBus.Companion.register(this);
        if (mBeforeListener == null) {
            if (!isDataReady) {
                return;
            }
        } else {
            // A true return means the integrator handles the report itself.
            if (mBeforeListener.beforeReport(style)) {
                return;
            }
        }
    }


    /**
     * 拼接举报原因Json
     */
    private String setReportReasonJson(String extParUrlEncoder) {
        // Parses extParUrlEncoder as a JSON object and adds the typed reason under extraData.
        // Given {"a":1} and the reason spam, it returns {"a":1,"extraData":"spam"}. Invalid JSON
        // is logged and gives the empty string.
        String jsonString = "";

        try {
            JSONObject jsonObject = new JSONObject(extParUrlEncoder);
            jsonObject.put("extraData", mEtReason.getText().toString());

            jsonString = jsonObject.toString();

        } catch (JSONException e) {
            KLog.error(TAG, null, e);
        }

        return jsonString;
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard before closing. The null check covers a dismiss before the views
        // are bound, and any exception from either step is logged rather than thrown.
        try {
            if (mEtReason != null) {
                KeyboardUtils.hideSoftInput(BasicConfig.getInstance().getAppContext().getApplicationContext(), mEtReason);
            }
            super.dismiss();
        } catch (Exception e) {
            KLog.error(TAG, null, e);
        }
    }

}
