/*
 * Dialog in the CommonDialog style that shows the loading layout; setContent changes its message.
 */
package com.drabedex.zhizhu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.adv.search.R;

/**
 * 加载中对话框：转圈和一行文字
 */
public class LoadingDialog extends Dialog {
	private final TextView tv_content;

	public LoadingDialog(Context context) {
		super(context, R.style.CommonDialog);
		setContentView(R.layout.loading);
		// Uses the same layout and text view that VaryViewHelperController uses for its loading
		// view.
		tv_content = (TextView) findViewById(R.id.tv_message);
	}

	public void setContent(String content) {
		tv_content.setText(content);
	}
}
