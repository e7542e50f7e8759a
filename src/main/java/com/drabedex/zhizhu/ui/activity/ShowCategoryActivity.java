/*
 * Shows a category's number and its name from the categories array, chosen by an int extra.
 */
package com.drabedex.zhizhu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.adv.search.R;

/**
 * 商标类别：显示类别号和名称（0 为全部）
 */
public class ShowCategoryActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_category);
		findViewById(R.id.iv_back).setOnClickListener(this);

		// A missing extra gives 0, which leaves the number blank and shows categories[0]; an id of
		// 5 shows "第5类" with categories[5].
		int id = getIntent().getIntExtra("", 0);
		((TextView) findViewById(R.id.tv_category_no)).setText(id == 0 ? "" : "第" + id + "类");
		((TextView) findViewById(R.id.tv_category_name)).setText(getResources().getStringArray(R.array.categories)[id]);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}
}
