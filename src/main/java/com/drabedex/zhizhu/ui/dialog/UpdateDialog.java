/*
 * Optional update prompt with cancel and update buttons; back press and outside touch are
 * disabled, so the user closes it with one of the two buttons. Update starts UpdateService with
 * the title resource, URL and version held in the fields, then closes the dialog. Setters fill in
 * the text, URL and version after construction.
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

public class UpdateDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView tv_desc;
	private Button btn_update;
	private Button btn_cancel;
	private String updateUrl;
	/**
	 * Sent as the "newversion" extra unless setVersionCode replaces it first.
	 */
	private String updateVersion = "1.0.0";

	public UpdateDialog(Context context) {
		super(context, R.style.CommonDialog);
		this.mContext = context;

		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);

		// Layout params are changed in place and then re-applied: size wraps the content, gravity
		// is vertical centre, y offset is 0.
		this.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().getAttributes().y = 0;
		this.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		this.getWindow().setAttributes(this.getWindow().getAttributes());

		if (context instanceof Activity) {
			this.setOwnerActivity((Activity) context);
		}

		this.setContentView(R.layout.dialog_update);

		btn_cancel = (Button) this.findViewById(R.id.dialog_btn_cancale);
		btn_update = (Button) this.findViewById(R.id.dialog_btn_update);
		tv_desc = (TextView) this.findViewById(R.id.dialog_updatecontent);
		btn_cancel.setOnClickListener(this);
		btn_update.setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_btn_cancale:
			UpdateDialog.this.dismiss();
			break;
		case R.id.dialog_btn_update:
			// Extras are read at tap time, so setters called any time before the tap take effect;
			// an unset URL goes out as null.
			Intent updateIntent = new Intent(mContext, UpdateService.class);
			updateIntent.putExtra("titleId", R.string.app_name);
			updateIntent.putExtra("updateurl", updateUrl);
			updateIntent.putExtra("newversion", updateVersion);
			mContext.startService(updateIntent);
			UpdateDialog.this.dismiss();
			break;
		default:
			break;
		}
	}

	public void setUpdateContent(String text) {
		// Html.fromHtml renders markup in the notes; tv_desc is found in the constructor, so this
		// works right after the dialog is created.
		tv_desc.setText(Html.fromHtml(text));
	}

	public void setUpdateUrl(String url) {
		updateUrl = url;
	}

	public void setVersionCode(String version) {
		updateVersion = version;
	}
}
