/*
 * Loads one brand by id and shows it in a BrandItemCell, with a loading view standing in for the
 * cell while the request runs. onCreate builds the request, swaps the loading view in and queues
 * the request. Either callback restores the cell before filling it or showing a toast.
 */
package com.drabedex.zhizhu.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.adv.search.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drabedex.zhizhu.bean.Brand;
import com.drabedex.zhizhu.ui.item.BrandItemCell;
import com.drabedex.zhizhu.ui.widget.loading.VaryViewHelperController;
import com.drabedex.zhizhu.utils.ToastUtil;
import com.drabedex.zhizhu.utils.VolleyHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 商标详情：按 id 加载一条商标，显示方式与列表中的一行相同
 */
public class ShowBrandActivity extends BaseActivity implements View.OnClickListener {
	private BrandItemCell brand_cell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_brand);
		brand_cell = (BrandItemCell) findViewById(R.id.brand_cell);
		findViewById(R.id.iv_back).setOnClickListener(this);
		// Created after setContentView and findViewById, since getLoadingTargetView returns
		// brand_cell, which is null before then.
		mVaryViewHelperController = new VaryViewHelperController(getLoadingTargetView());

		String id = getIntent().getStringExtra("");
		JsonObjectRequest request = new JsonObjectRequest(0, "http://203.0.113.20/brand/detail?id=" + URLEncoder.encode(id),
				(JSONObject) null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The cell is put back first, so it is in the layout again whether data or
						// an error follows.
						hideLoading();
						// A non-200 reply shows the server's msg text and leaves the cell
						// unfilled.
						if (response.optInt("code") != 200) {
							ToastUtil.showtoast(response.optString("msg"));
							return;
						}
						Brand brand = new Brand();
						brand.fromJson(response.optJSONObject("data"));
						brand_cell.setData(brand);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideLoading();
						ToastUtil.showtoast("网络错误");
					}
				});
		request.setShouldCache(false);
		// Shown before queuing, so the loading view is in place before any callback can restore
		// the cell.
		showLoading("");
		VolleyHelper.getInstance().addRequest(request, TAG_LOG);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	protected View getLoadingTargetView() {
		return brand_cell;
	}
}
