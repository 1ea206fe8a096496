/*
 * Shows a dialog fragment that previews content to be shared into a chat room and sends it through
 * the IComMessenger service. A Parcelable Builder collects the room, channel and share data and is
 * stored in the fragment arguments. onCreate reads it back before anything else, and the style,
 * view setup, send logic and onStart sizing all read from it. Send builds either an image-markup
 * message or a text message with the invite link appended, then closes the dialog and posts a
 * ClosePageEvent. The listener set through setListener hears about every dismissal.
 */
package com.yy.mobile.framework.platform.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentezo.hagotv.framework.R;
import com.lanrotec.mobile.commessenger.api.IComMessenger;
import com.lanrotec.mobile.framework.bean.ClosePageEvent;
import com.lanrotec.mobile.framework.bean.ShareDataBean;
import com.lanrotec.mobile.framework.util2.AvatarLoader;
import com.lanrotec.mobile.framework.util.RoomNameResolver;
import com.lanrotec.mobile.home.api.MSRoomInfo;
import com.yy.mobile.framework.utils.GlideUtils;
import com.yy.mobile.framework.widget.SimpleCircleImageView;

import tv.athena.core.axis.AxisCenter;
import tv.athena.core.event.EventBus;

public class ShareContentDialog extends DialogFragment {

    /**
     * Called from onDismiss after the framework's own dismiss handling, whatever closed the
     * dialog.
     */
    public interface DialogListener {
        void onDismiss();
    }

    /**
     * Assigned in onCreate from the arguments. Every later lifecycle step dereferences it, so none
     * of them may run before onCreate.
     */
    private Builder mBuilder;

    private DialogListener listener;

    /**
     * Looked up in initData. When it is null, Send sends nothing but still closes the dialog and
     * posts the close event.
     */
    private IComMessenger commensenger;

    public static final String ARG_BUILDER = "ARG_BUILDER";
    public static final String TAG = "ShareContentDialog";

    private FrameLayout shareTextContainer;
    private SimpleCircleImageView shareImgIv;

    private SimpleCircleImageView channelIconIv;
    private TextView channelNameTv;
    private TextView roomNameTv;
    private TextView cancelTv;
    private TextView sendTv;
    private TextView shareTextTv;
    private EditText shareEdit;
    private TextView channelDefaultNameTv;

    /**
     * The builder goes into the arguments as a Parcelable. Only the fields written in
     * writeToParcel survive a restore from saved state, and the confirm and cancel listeners are
     * not among them.
     */
    private static ShareContentDialog newInstance(Builder builder) {
        ShareContentDialog shareContentDialog = new ShareContentDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BUILDER, builder);
        shareContentDialog.setArguments(args);
        return shareContentDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgs();
        setStyle();
    }

    /**
     * super.onActivityCreated places the content view into getDialog(). Calling
     * onGetLayoutInflater first lets the fragment create its dialog when none exists yet.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        //对话框为空时先调用onGetLayoutInflater
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * A styleId of 0 means none was chosen and falls back to R.style.LoadingDialog. Both branches
     * drop the title bar.
     */
    private void setStyle() {
        if (mBuilder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, mBuilder.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    private void initArgs() {
        mBuilder = getArguments().getParcelable(ARG_BUILDER);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        showFullScreen();
        View v = inflater.inflate(R.layout.layout_share_content_dialog, container, false);
        initView(v);

        return v;
    }

    private void initView(View v) {
        shareTextContainer = v.findViewById(R.id.share_text_container);
        shareImgIv = v.findViewById(R.id.share_iv);
        channelIconIv = v.findViewById(R.id.ic_channel);
        channelNameTv = v.findViewById(R.id.channel_name_tv);
        roomNameTv = v.findViewById(R.id.room_name_tv);
        cancelTv = v.findViewById(R.id.tv_cancel);
        sendTv = v.findViewById(R.id.tv_send);
        shareTextTv = v.findViewById(R.id.share_text_tv);
        shareEdit = v.findViewById(R.id.share_edit);
        channelDefaultNameTv = v.findViewById(R.id.channel_default_name);

        initData();

        initListener();

    }

    /**
     * Expects mBuilder.shareDataBean and mBuilder.roomInfo to be non-null. A non-empty image path
     * switches the preview from the text container to the image; otherwise the text container
     * stays as the layout defines it.
     */
    private void initData() {
        commensenger = AxisCenter.Companion.getService(IComMessenger.class);
        if (!TextUtils.isEmpty(mBuilder.shareDataBean.getShareImgPath())) {
            shareTextContainer.setVisibility(View.GONE);
            shareImgIv.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(shareImgIv, mBuilder.shareDataBean.getShareImgPath());
        }

        channelNameTv.setText(mBuilder.channelName);
        roomNameTv.setText(RoomNameResolver.INSTANCE.getRoomDisplayName(mBuilder.roomInfo.roomName));
        AvatarLoader.INSTANCE.loadChannelImage(mBuilder.roomInfo.channelId, mBuilder.channelIconUrl, mBuilder.channelName, mBuilder.channelExtendInfo, channelIconIv, channelDefaultNameTv);
        // The default share text embeds the display form of the linked room name. Send uses this
        // text when the edit field is empty.
        shareTextTv.setText(getString(R.string.share_text_default, RoomNameResolver.INSTANCE.getRoomDisplayName(mBuilder.shareDataBean.getLinkRoomName())));

    }

    private void initListener() {

        // The cancel listener is optional and is null after a state restore. The dialog closes
        // either way.
        cancelTv.setOnClickListener(v -> {
            if (mBuilder.cancelListener != null) {
                mBuilder.cancelListener.onCancel();
            }
            hide();
        });

        // Image branch: the first sendTxtMsg carries the image markup, and any typed text follows
        // as a second message with the last argument false. Text branch: typed text replaces the
        // default text and is sent as one message.
        sendTv.setOnClickListener(v -> {
            if (commensenger != null) {

                if (!TextUtils.isEmpty(mBuilder.shareDataBean.getShareImgPath())) {
                    String imagePath = mBuilder.shareDataBean.getShareImgPath();
                    String width = mBuilder.shareDataBean.getShareImgWidth();
                    String height = mBuilder.shareDataBean.getShareImgHeight();
                    String imgContent = mergeImageMsg(width, height, imagePath);
                    commensenger.sendTxtMsg(mBuilder.roomInfo.channelId, mBuilder.roomInfo.roomId, mBuilder.roomInfo.type, null, imgContent, true);
                    if (!TextUtils.isEmpty(shareEdit.getText())) {
                        commensenger.sendTxtMsg(mBuilder.roomInfo.channelId, mBuilder.roomInfo.roomId, mBuilder.roomInfo.type, null, shareEdit.getText().toString(), false);
                    }
                } else {
                    String content = shareTextTv.getText().toString();
                    if (!TextUtils.isEmpty(shareEdit.getText())) {
                        content = shareEdit.getText().toString();
                    }
                    // The link is appended with no separator. Example: default text "Join us" and
                    // link "L1" give "Join usL1".
                    content = content + mBuilder.shareDataBean.getInviteLink();
                    commensenger.sendTxtMsg(mBuilder.roomInfo.channelId, mBuilder.roomInfo.roomId, mBuilder.roomInfo.type, null, content, true);
                }
            }

            // Runs even when the messenger is null, so the dialog always closes and the share page
            // is asked to close.
            hide();
            EventBus.Companion.post(new ClosePageEvent("/home/shareToChannel"));
        });
    }

    /**
     * Removes the fixed static-image host prefix, then wraps the rest in imgupload markup.
     * Example: width "100", height "200" and a path ending in "a.jpg" give [imgupload w="100"
     * h="200"]a.jpg[/imgupload].
     */
    private String mergeImageMsg(String width, String height, String imagePath) {
        imagePath = imagePath.replace("https://static.chatservice.example/img/", "");
        String imageMsg = "[imgupload w=\"%s\" h=\"%s\"]%s[/imgupload]";
        return String.format(imageMsg, width, height, imagePath);
    }

    /**
     * Only acts when both the dialog and its window exist and showFullScreen is set. It hides the
     * status bar and the navigation bar in sticky immersive mode.
     */
    private void showFullScreen() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (mBuilder.showFullScreen) {
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(dpToPx(318), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            //打开cancel
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
        }
    }

    /**
     * dismissAllowingStateLoss avoids the exception a plain dismiss throws after state is saved.
     * Any other exception is printed and swallowed.
     */
    public void hide() {
        try {
            this.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three show overloads use the tag "notice_dialog" and swallow exceptions, so a failed
     * show leaves no dialog and reports nothing to the caller. This one uses the activity's
     * support fragment manager.
     */
    public void show(FragmentActivity fragment) {
        try {
            show(fragment.getSupportFragmentManager(), "notice_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the child fragment manager, so the dialog's lifetime follows the host fragment.
     */
    public void show(Fragment fragment) {
        try {
            show(fragment.getChildFragmentManager(), "notice_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(FragmentManager fragmentManager) {
        try {
            show(fragmentManager, "notice_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Uses the system display density rather than the fragment's context, and the cast truncates.
     * Example: density 2.75 turns 318 dp into 874.5, which becomes 874 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }


    /**
     * Parcelable so it can travel in the fragment arguments. build() hands this instance to
     * newInstance, which stores it there.
     */
    public static class Builder implements Parcelable {
        private String channelExtendInfo;

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder setChannelExtendInfo(String channelExtendInfo) {
            this.channelExtendInfo = channelExtendInfo;
            return this;
        }

        public Builder setShareDataBean(ShareDataBean shareDataBean) {
            this.shareDataBean = shareDataBean;
            return this;
        }

        private ShareDataBean shareDataBean;
        private ConfirmListener confirmListener;
        private CancelListener cancelListener;
        private String channelName;
        private MSRoomInfo roomInfo;
        private String channelIconUrl;
        /**
         * Applied in onStart through setCanceledOnTouchOutside.
         */
        private boolean canceledOnTouchOutside = false;

        private boolean showFullScreen;

        /**
         * 0 means no custom style was chosen; see setStyle.
         */
        private int styleId;

        public Builder() {
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setRoomInfo(MSRoomInfo roomInfo) {
            this.roomInfo = roomInfo;
            return this;
        }

        public Builder setChannelIcon(String channelIconUrl) {
            this.channelIconUrl = channelIconUrl;
            return this;
        }

        public Builder confirmListener(ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder cancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder style(int style) {
            this.styleId = style;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean touchOutside) {
            this.canceledOnTouchOutside = touchOutside;
            return this;
        }

        public ShareContentDialog build() {
            return ShareContentDialog.newInstance(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match createFromParcel exactly: name, room, icon URL, extend info,
         * share data, touch-outside byte, style, full-screen byte. The listeners are not written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.channelName);
            dest.writeParcelable(this.roomInfo, 0);
            dest.writeString(this.channelIconUrl);
            dest.writeString(this.channelExtendInfo);
            // PARCELABLE_WRITE_RETURN_VALUE is passed through to ShareDataBean's own
            // writeToParcel.
            dest.writeParcelable(this.shareDataBean, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            dest.writeByte(this.canceledOnTouchOutside ? (byte) 1 : (byte) 0);
            dest.writeInt(this.styleId);
            dest.writeByte(this.showFullScreen ? (byte) 1 : (byte) 0);
        }

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel source) {
                // Reads fields in the same order they were written. Booleans come back true for
                // any non-zero byte, and the listeners stay null.
                Builder builder = new Builder();
                builder.channelName = source.readString();
                builder.roomInfo = source.readParcelable(MSRoomInfo.class.getClassLoader());
                builder.channelIconUrl = source.readString();
                builder.channelExtendInfo = source.readString();
                builder.shareDataBean = source.readParcelable(ShareDataBean.class.getClassLoader());
                builder.canceledOnTouchOutside = source.readByte() != 0;
                builder.styleId = source.readInt();
                builder.showFullScreen = source.readByte() != 0;
                return builder;
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        private interface OnConfirmListener {
            void onConfirm();
        }

        private interface OnCancelListener {
            void onCancel();
        }

        @SuppressLint("ParcelCreator")
        public abstract static class ConfirmListener implements Parcelable, OnConfirmListener {

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public abstract void onConfirm();

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        }

        @SuppressLint("ParcelCreator")
        public abstract static class CancelListener implements Parcelable, OnCancelListener {

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public abstract void onCancel();

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        }
    }

}
