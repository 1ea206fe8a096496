/*
 * Builds a sheet anchored to the bottom from a list of ButtonItem rows. The constructor inflates
 * the layout, stretches the window to full width at the bottom and fills in the title. It then
 * adds one inflated row per item, with a divider between neighbours, and wires the cancel row.
 * Every row, cancel included, goes through bind, so a tap runs the item's listener if there is one
 * and then dismisses. The id is only stored and returned by getId.
 */
package com.yy.mobile.framework.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.platform.dialog.model.ButtonItem;

import java.util.List;

/**
 * Bottom sheet of buttons with an optional title and a cancel row. A tap runs the item's listener
 * and then closes the sheet.
 */
public class CommonPopupDialog extends Dialog {

    /**
     * Caller-chosen number returned by getId; the shorter constructors pass 0.
     */
    private final int mId;
    protected View mContentView;
    private final LinearLayout mContainer;

    public CommonPopupDialog(int id, Context context, String title, List<ButtonItem> items, ButtonItem cancelItem) {
        super(context, R.style.CommonPopupDialog);
        mId = id;
        View root = LayoutInflater.from(context).inflate(R.layout.layout_common_popup_dialog, null);
        setContentView(root);
        Window window = getWindow();
        // When getWindow returns null, the default window size, gravity and animation stay.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.DialogAnimation);
        }
        mContentView = root.findViewById(R.id.popup_content);
        mContainer = root.findViewById(R.id.popup_container);

        TextView titleView = root.findViewById(R.id.popup_title);
        // The title view changes only for a non-empty title; otherwise it keeps the visibility the
        // layout gives it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        // The content area is made visible only when there is at least one item; a null or empty
        // list leaves it as the layout has it.
        if (items != null && !items.isEmpty()) {
            mContentView.setVisibility(View.VISIBLE);
            for (int i = 0; i < items.size(); i++) {
                // Dividers go between rows, not before the first: three items give item, divider,
                // item, divider, item.
                if (i != 0) {
                    addDivider();
                }
                addItem(items.get(i));
            }
        }
        TextView cancelView = root.findViewById(R.id.popup_cancel);
        if (cancelItem != null) {
            bind(cancelView, cancelItem);
        } else {
            // Without a cancel item, the cancel row only closes the sheet.
            cancelView.setOnClickListener(v -> dismiss());
        }
    }

    public CommonPopupDialog(Context context, String title, List<ButtonItem> items, ButtonItem cancelItem) {
        this(0, context, title, items, cancelItem);
    }

    public CommonPopupDialog(Context context, String title, List<ButtonItem> items, String cancelText) {
        // An empty or null cancelText falls back to the cancel string resource; that item has no
        // listener, so its tap only closes.
        this(0, context, title, items, new ButtonItem(
                TextUtils.isEmpty(cancelText) ? context.getString(R.string.cancel) : cancelText, null));
    }

    public int getId() {
        return mId;
    }

    protected void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundResource(R.color.popup_divider);
        // Each divider is one pixel high and full width.
        mContainer.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    protected void addItem(ButtonItem item) {
        // Inflated against the container to get its layout params but not attached, so the addView
        // below adds it exactly once.
        TextView view = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_common_popup_item, mContainer, false);
        bind(view, item);
        mContainer.addView(view);
    }

    private void bind(TextView view, ButtonItem item) {
        view.setText(item.text);
        view.setOnClickListener(v -> {
            // The listener runs before dismiss, while the sheet is still open.
            if (item.listener != null) {
                item.listener.onClick();
            }
            dismiss();
        });
    }
}
