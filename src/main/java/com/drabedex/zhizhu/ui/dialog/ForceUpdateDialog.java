/*
 * Blocking update prompt: it cannot be cancelled by back press or outside touch, and its only
 * button starts UpdateService with the download address and version. Callers set the text, URL and
 * version through the setters before the user taps install. Nothing in the dialog dismisses it.
 */
package com.drabedex.zhizhu.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.adv.search.R;
import com.drabedex.zhizhu.service.UpdateService;

public class ForceUpdateDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView tv_desc;
	private Button btn_update;
	private Button btn_install;
	private String updateUrl;
	private String updateVersion;
	public ForceUpdateDialog(Context context) {
		super(context, R.style.CommonDialog);
		this.mContext = context;

		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);

		// Edits the window's layout params in place, then setAttributes applies them: sized to the
		// content, vertically centred, no y offset.
		this.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().getAttributes().y = 0;
		this.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		this.getWindow().setAttributes(this.getWindow().getAttributes());

		// The owner activity is only set when the context is an Activity; other contexts leave it
		// unset.
		if (context instanceof Activity) {
			this.setOwnerActivity((Activity) context);
		}

		this.setContentView(R.layout.dialog_force_update);

		btn_install = (Button) this.findViewById(R.id.dialog_btn_install);
		tv_desc = (TextView) this.findViewById(R.id.dialog_updatecontent);
		btn_install.setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_install:
			// The extras are read from the setter fields at tap time, so a URL or version that was
			// never set is sent as null.
			Intent updateIntent = new Intent(mContext, UpdateService.class);
			updateIntent.putExtra("titleId", R.string.app_name);
			updateIntent.putExtra("updateurl", updateUrl);
			updateIntent.putExtra("newversion", updateVersion);
			mContext.startService(updateIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Text is parsed as HTML, so tags in the update notes are rendered rather than shown
	 * literally.
	 */
	public void setUpdateContent(String text) {
		tv_desc.setText(Html.fromHtml(text)); 
	}
	public void setUpdateUrl(String url) {
		updateUrl=url;
	}
	public void setVersionCode(String version) {
		updateVersion = version;
	}
}
