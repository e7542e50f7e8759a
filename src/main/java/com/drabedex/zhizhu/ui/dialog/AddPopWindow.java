/*
 * Small right-edge popup whose one text entry closes the popup and then notifies an optional
 * ExcuteCallBack. The constructor inflates the layout and sizes the window, and showPopupWindow
 * toggles it open or shut. setCallBack may be called at any time before a tap, since onClick
 * checks for null.
 */
package com.drabedex.zhizhu.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adv.search.R;
import com.drabedex.zhizhu.ui.callback.ExcuteCallBack;
import com.drabedex.zhizhu.utils.PhoneUtil;

public class AddPopWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Context mContext;

    public AddPopWindow(Activity context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.add_popup_dialog, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(PhoneUtil.dipToPixel(22, context));
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        tv_category = (TextView) contentView.findViewById(R.id.tv_category);
        tv_category.setOnClickListener(this);
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: a call while the popup is shown closes it instead of opening it again.
        if (!this.isShowing()) {
            // Anchored to the right edge and centred vertically, with zero offsets (0 dp converts
            // to 0 px).
            this.showAtLocation(parent, Gravity.CENTER_VERTICAL
                    | Gravity.RIGHT, PhoneUtil.dipToPixel(0, mContext), PhoneUtil.dipToPixel(0, mContext));
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_category:
                // The popup closes before the callback runs, so the callback sees it already
                // dismissed; with no callback set, a tap only closes it.
                dismiss();
                if (excuteCallBack != null) {
                    excuteCallBack.OnExcuteCallBack();
                }
        }

    }

    private TextView tv_category;
    ExcuteCallBack excuteCallBack;

    public void setCallBack(ExcuteCallBack callback) {
        this.excuteCallBack = callback;
    }

}
