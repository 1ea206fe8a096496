/*
 * A title-bar fragment that shows a back button, a centre title as either text or an image, and an
 * optional right-hand button as an image or text. setTitleText and setTitleImage may be called
 * before the view exists: they store their value in fields, and onCreateView reapplies it once the
 * views are found, with an image title taking precedence. Methods such as setBackBtnState,
 * setBackBtnEnableState and addRightBtn use the views directly, so they must wait until
 * onCreateView has run. Back clicks are forwarded to the listener given to setBackListener, which
 * is read at click time.
 */
package com.yy.mobile.framework.webview.title;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.platform.basecomponent.BaseFragment;
import com.yy.mobile.framework.utils.GlideUtils;

import tv.athena.util.StringUtil;

public class CommonTitleFragment extends BaseFragment {
    public static final String IS_SHOW_BACK_BTN = "isShowBackBtn";
    private static final String TAG = "CommonTitleFragment";
    private TextView mTextTitle;
    private TextView mRightText;
    private ImageView mImageTitle;
    private ImageView mBack;
    private ImageView mRightImage;
    /**
     * -1 means no image title; any positive resource id makes onCreateView show the image instead
     * of the text.
     */
    private int mImageTitleResId = -1;
    private String mTitleText;
    private View.OnClickListener mBackListener;
    /**
     * Defaults to true and is overwritten in onCreateView whenever arguments exist.
     */
    private boolean isShowBackBtn = true;
    /**
     * 是否隐藏标题
     */
    private boolean hideTitle = false;
    private View divider;
    private ViewGroup root;

    public static CommonTitleFragment getInstance() {
        return new CommonTitleFragment();
    }

    /**
     * Passes the flag through fragment arguments so it is kept when the fragment is recreated;
     * onCreateView reads it back.
     */
    public static CommonTitleFragment getInstance(boolean isShowBackBtn) {
        CommonTitleFragment mCommonTitleFragment = new CommonTitleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SHOW_BACK_BTN, isShowBackBtn);
        mCommonTitleFragment.setArguments(bundle);
        return mCommonTitleFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_title, container, false);
        if (getArguments() != null) {
            // Bundle.getBoolean returns false when the key is absent, so an arguments Bundle
            // without this key hides the back button.
            isShowBackBtn = getArguments().getBoolean(IS_SHOW_BACK_BTN);
        }
        mTextTitle = (TextView) view.findViewById(R.id.text_title);
        mImageTitle = (ImageView) view.findViewById(R.id.image_title);
        mBack = (ImageView) view.findViewById(R.id.back);
        mRightImage = (ImageView) view.findViewById(R.id.right_image);
        mRightText = (TextView) view.findViewById(R.id.right_title);
        // The wrapper looks up mBackListener on each click, so setBackListener works before or
        // after the view is created; with no listener the click does nothing.
        mBack.setOnClickListener(v -> {
            if (mBackListener != null) {
                mBackListener.onClick(v);
            }
        });
        mBack.setVisibility(isShowBackBtn ? View.VISIBLE : View.GONE);
        // Replays a title set before the view existed: an image id above 0 wins, otherwise
        // non-empty text is shown.
        if (mImageTitleResId > 0) {
            setTitleImage(mImageTitleResId);
        } else if (!StringUtil.isNullOrEmpty(mTitleText)) {
            setTitleText(mTitleText);
        }

        divider = view.findViewById(R.id.divider);
        root = (ViewGroup) view.findViewById(R.id.root);
        return view;
    }

    public void setDividerVisibility(boolean visible) {
        if (divider == null) {
            return;
        }
    }

    public void hideTitleText() {
        if (mTextTitle == null) {
            return;
        }
        // While hideTitle is set, setTitleText still stores the text but leaves the view alone,
        // and setTitleTextColor does nothing, until showTitleText clears the flag.
        hideTitle = true;
        mTextTitle.setText("");
        mTextTitle.setVisibility(View.INVISIBLE);
    }

    public void showTitleText() {
        if (mTextTitle == null) {
            return;
        }
        // Only the flag and visibility change; the text emptied by hideTitleText is not put back,
        // so call setTitleText afterwards to show a title again.
        hideTitle = false;
        mTextTitle.setVisibility(View.VISIBLE);
    }

    /**
     * The text is always stored and the image id reset to -1, so a recreated view shows this text.
     * The visible update is skipped while the views are missing or the title is hidden.
     */
    public void setTitleText(String title) {
        mTitleText = title;
        mImageTitleResId = -1;
        if (mTextTitle != null && mImageTitle != null && !hideTitle) {
            mTextTitle.setText(mTitleText);
            mImageTitle.setVisibility(View.INVISIBLE);
            mTextTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleTextColor(int color) {
        if (mTextTitle == null || mImageTitle == null || hideTitle) {
            return;
        }
        mTextTitle.setTextColor(color);
    }

    /**
     * Clears the stored text so onCreateView favours the image. A resId of 0 or less leaves both
     * the text and the image invisible.
     */
    public void setTitleImage(int resId) {
        mTitleText = "";
        mImageTitleResId = resId;
        if (mTextTitle != null && mImageTitle != null) {
            mImageTitle.setVisibility(View.VISIBLE);
            mTextTitle.setVisibility(View.INVISIBLE);
            if (resId > 0) {
                mImageTitle.setImageResource(mImageTitleResId);
            } else {
                mImageTitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setBackBtnState(int visibility) {
        mBack.setVisibility(visibility);
    }

    /**
     * 设置返回按钮是否可以点击状态
     *
     * @param enable
     */
    public void setBackBtnEnableState(boolean enable) {
        // Clearing first removes the grey tint left by an earlier disable, so enabling restores
        // the normal colours.
        mBack.clearColorFilter();
        if (enable) {
            mBack.setEnabled(true);
        } else {
            mBack.setEnabled(false);
            mBack.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackListener(View.OnClickListener listener) {
        mBackListener = listener;
    }

    public void addRightBtn(RightBtnInfo info, View.OnClickListener onClickListener) {
        if (info == null) {
            return;
        }
        // An image URL takes priority over title text. If both are empty nothing changes, and any
        // earlier right button stays as it was.
        if (!TextUtils.isEmpty(info.img)) {
            mRightText.setVisibility(View.GONE);
            mRightImage.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mRightImage, info.img);
            mRightImage.setOnClickListener(onClickListener);
        } else if (!TextUtils.isEmpty(info.title)) {
            //字体
            mRightImage.setVisibility(View.GONE);
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(info.title);
            mRightText.setTextColor(info.color);
            mRightText.setOnClickListener(onClickListener);
        }
    }

    public static class BtnCreator {
        public static View create(LayoutInflater inflater, int layoutResId) {
            return inflater.inflate(layoutResId, null);
        }
    }

    /**
     * Looks up the badge in the host activity, not in this fragment's layout, so id must name a
     * TextView there. A null or empty count hides it but keeps its space.
     */
    public void updateMsgStatus(final int id, final String count) {
        TextView outCircle = (TextView) getActivity().findViewById(id);
        if (outCircle == null) {
            return;
        }

        if (StringUtil.isNullOrEmpty(count)) {
            outCircle.setVisibility(View.INVISIBLE);
        } else {
            outCircle.setVisibility(View.VISIBLE);
            outCircle.setText(count);
        }
    }

    /**
     * 添加左侧title image button
     *
     * @param imageUrl
     */
    public void addLeftButtonWithImageUlr(String imageUrl) {
        GlideUtils.loadImage(mBack, imageUrl);
    }

    /**
     * 添加左侧title image button
     *
     * @param imageRes
     */
    public void addLeftButtonWithImageRes(int imageRes) {
        if (mBack != null) {
            mBack.setImageResource(imageRes);
        }
    }

    /**
     * The title views serve as a sign that onCreateView has run, since root is assigned in the
     * same call.
     */
    public void setMyBackground(int bgColor) {
        if (mTextTitle == null || mImageTitle == null) {
            return;
        }
        root.setBackgroundColor(bgColor);
        if (divider == null) {
            return;
        }
        divider.setBackgroundColor(bgColor);
    }
}
