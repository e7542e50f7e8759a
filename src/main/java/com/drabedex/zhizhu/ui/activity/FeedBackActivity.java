/*
 * Shows a text field that, on commit, posts the trimmed text and a uid as JSON to a feedback
 * endpoint with Volley. A server code of 200 toasts success and closes the screen. Any other code
 * toasts the server's msg, network errors toast a fixed message, and empty input shows the
 * content_null string without sending.
 */
package com.drabedex.zhizhu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adv.search.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drabedex.zhizhu.ui.manager.UserManager;
import com.drabedex.zhizhu.utils.ToastUtil;
import com.drabedex.zhizhu.utils.VolleyHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements OnClickListener {

	private final String TAG = "FeedBackActivity";
	private RelativeLayout ll_mainview;
	private RelativeLayout rl_title;
	private ImageView iv_back;
	private TextView tv_commit;
	private LinearLayout ly_content;
	private EditText et_content;

	/**
	 * Must run after setContentView, since it looks the views up in the inflated layout.
	 */
	public void autoLoad_activity_feedback() {
		ll_mainview = (RelativeLayout) findViewById(R.id.ll_mainview);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		ly_content = (LinearLayout) findViewById(R.id.ly_content);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** set screen no title **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to come before setContentView or Android throws.
		setContentView(R.layout.activity_feedback);
		autoLoad_activity_feedback();
		tv_commit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_commit:
			commitFeedback();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	public void commitFeedback() {
		String content = et_content.getText().toString().trim();

		if (!TextUtils.isEmpty(content)) {
			JSONObject json = new JSONObject();
			try {
				// Users who are not logged in are sent with uid 1.
				if (UserManager.ins().isLogin()) {
					json.put("uid", UserManager.ins().loginUser.id);
				}else{
					json.put("uid", 1);
				}
				json.put("content", content);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonObjectRequest commitJeq = new JsonObjectRequest(
					Request.Method.POST,
					"http://203.0.113.20//feel/insert",
					json, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// A null response does nothing and leaves the screen open.
							if (response != null) {
								int code = response.optInt("code");
								// optInt gives 0 when "code" is missing, so that counts as failure
								// and toasts optString("msg"), which is empty if absent.
								if (code != 200) {
									String errormsg = response.optString("msg");
									ToastUtil.showtoast(errormsg);
									return;
								}
								ToastUtil.showtoast("提交成功");
								finish();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.showtoast("网络错误");
						}
					});
			// Caching is off, so each submit goes to the network.
			commitJeq.setShouldCache(false);
			// Tagged with TAG_LOG from BaseActivity, not the local TAG field.
			VolleyHelper.getInstance().addRequest(commitJeq, TAG_LOG);
		}else
		{
			ToastUtil.showtoast(getResources().getString(R.string.content_null));
		}
	}
}
