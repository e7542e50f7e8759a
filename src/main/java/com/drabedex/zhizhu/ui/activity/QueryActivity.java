/*
 * Shows brand search results page by page for a keyword, search field and category chosen in a
 * CategoryHeader that sits above an XListView. onCreate sets up the header, list, footers and
 * adapter, fills the header from intent extras, then runs a first search. search resets page to 1,
 * cancels any pending load-more request and replaces mBrandList, while loadmore raises page and
 * appends to the same list. Both get their URL from getFullUrl, which reads the header's input,
 * field choice and category and the shared page counter. total, taken from the response count,
 * decides when load-more is switched off; tapping a row opens ShowBrandActivity, and sharing sends
 * a link built the same way by getShareUrl.
 */
package com.drabedex.zhizhu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adv.search.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drabedex.zhizhu.adapter.BrandListAdapter;
import com.drabedex.zhizhu.bean.Brand;
import com.drabedex.zhizhu.log.DLOG;
import com.drabedex.zhizhu.ui.callback.CategoryCallBack;
import com.drabedex.zhizhu.ui.callback.ExcuteCallBack;
import com.drabedex.zhizhu.ui.dialog.AddPopWindow;
import com.drabedex.zhizhu.ui.header.CategoryHeader;
import com.drabedex.zhizhu.ui.widget.loading.VaryViewHelperController;
import com.drabedex.zhizhu.ui.widget.refresh.XFooterView;
import com.drabedex.zhizhu.ui.widget.refresh.XListView;
import com.drabedex.zhizhu.utils.StringUtil;
import com.drabedex.zhizhu.utils.ToastUtil;
import com.drabedex.zhizhu.utils.VolleyHelper;
import com.drabedex.zhizhu.wxapi.WXAccount;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private TextView tv_category;
    private ImageView iv_back;
    /**
     * 分享按钮
     */
    private Button btn_share;

    private TextView tv_shop;

    private RelativeLayout rl_main_title;

    /**
     * 内容list
     */
    private XListView list;

    /**
     * 列表适配器
     */
    private BrandListAdapter mAdapter;

    /**
     * 数据源
     */
    private List<Brand> mBrandList;
    CategoryHeader mHeader;

    int selected = 0;
    String content = "";

    /**
     * One-based page sent as the p parameter. search sets it to 1; loadmore raises it before
     * building the URL and lowers it again when the request fails or the response lacks a docs
     * array.
     */
    private int page = 1;
    /**
     * Result count from the last successful search. Once mBrandList holds at least this many
     * items, load-more is disabled; loadmore never updates it.
     */
    private int total = 1;

    private int selectedCategory = 0;

    /**
     * Kept so that a new search can cancel a pending load-more before that page is appended to the
     * freshly cleared list.
     */
    private JsonObjectRequest loadMoreRequest;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     */
    public void autoLoad_activity_brand() {
        rl_main_title = (RelativeLayout) findViewById(R.id.rl_main_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        /**
         * 当前商城
         */
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_category = (TextView) findViewById(R.id.tv_category);
        btn_share = (Button) findViewById(R.id.btn_share);
        list = (XListView) findViewById(R.id.list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brand);

        autoLoad_activity_brand();
        // getLoadingTargetView returns list, so this relies on autoLoad_activity_brand having
        // assigned list first.
        if (getLoadingTargetView() != null) {
            mVaryViewHelperController = new VaryViewHelperController(getLoadingTargetView());
        }

        // Inflated without a parent and added as a list header, so list positions include this row
        // ahead of the brand rows.
        mHeader = (CategoryHeader) LayoutInflater.from(this).inflate(R.layout.header_category, null);
        list.addHeaderView(mHeader);
        mHeader.setAdapter();

        mBrandList = new ArrayList<Brand>();
        XFooterView footer = new XFooterView(this);
        list.setFooterView(footer);
        list.setXListViewListener(this);
        // Pull refresh stays off while bottom load-more and auto-load are on, so reaching the end
        // of the list calls onLoadMore.
        list.setPullRefreshEnable(false);
        list.setPullLoadEnable(true);
        list.setAutoLoadEnable(true);
        View view = new View(this);
        // The spacer is 62 dp in pixels, e.g. 62 × 3.0 = 186 px on a density-3.0 screen; it is
        // added as a non-selectable footer with no data.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (62.0F * getResources()
                .getDisplayMetrics().density)));
        list.addFooterView(view, null, false);
        mAdapter = new BrandListAdapter(this, mBrandList);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);

        iv_back.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras the header keeps its defaults; with them, searchtype and searchvalue
        // prefill it before the first search.
        if (bundle != null) {
            selected = bundle.getInt("searchtype");
            content = bundle.getString("searchvalue");
            mHeader.initData(content, selected);
        }

        categoryCallBack = new CategoryCallBack() {

            @Override
            public void OnCategoryClick(int id) {
                // A category click stores its id, reruns the search from page 1 and shows a popup
                // anchored to the list, whose callback opens ShowCategoryActivity with that id.
                selectedCategory = id;
                search(true);
                AddPopWindow addPopWindow = new AddPopWindow(QueryActivity.this);
                addPopWindow.showPopupWindow(list);
                addPopWindow.setCallBack(new ExcuteCallBack() {

                    @Override
                    public void OnExcuteCallBack() {
                        Intent intent = new Intent(QueryActivity.this, ShowCategoryActivity.class);
                        intent.putExtra("", id);
                        startActivity(intent);

                    }
                });

            }

            @Override
            public void OnSearchClick() {
                search(true);
            }
        };
        mHeader.setCallBack(categoryCallBack);
        // If the header input is empty, this only shows a toast and sends no request.
        search(true);

        iv_back.setOnClickListener(this);
    }



    CategoryCallBack categoryCallBack;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_share:
                // The shared link encodes the current query, field, page and category, so it
                // reflects the page most recently requested.
                WXAccount.ins().shareToWX("我用权搜查询了一个商标信息，快来看看","",getShareUrl(),null, R.drawable.ic_launcher, 1, 0);
                break;

        }
    }

    @Override
    protected View getLoadingTargetView() {
        return list;
    }

    /**
     * Starts a fresh search on page 1. An empty header input shows a toast and returns before any
     * request. A pending load-more is cancelled first so its docs cannot land in the new result
     * set. On success the list is cleared and refilled from data.docs, and total and the header
     * count come from data.count. A response without data.docs leaves the list unchanged, and an
     * error only hides the loading view.
     */
    public void search(boolean isShowLoading) {
        if (StringUtil.isEmpty(mHeader.getKeyInput())) {
            ToastUtil.showtoast("搜索内容不能为空");
            return;
        }
        page = 1;
        if (loadMoreRequest != null) {
            loadMoreRequest.cancel();
            list.stopLoadMore();
        }
        String dataUrl = getFullUrl();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, dataUrl, (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        hideLoading();
                        if (result != null) {
                            JSONObject data_jsonObject = result.optJSONObject("data");

                            if (data_jsonObject != null && data_jsonObject.optJSONArray("docs") != null) {
                                mBrandList.clear();

                                total = 0;
                                JSONArray jSONArray = data_jsonObject.optJSONArray("docs");
                                total = data_jsonObject.optInt("count");
                                mHeader.setCount(total);

                                for (int i = 0, len = jSONArray.length(); i < len; i++) {
                                    JSONObject json1 = jSONArray.optJSONObject(i).optJSONObject("");
                                    DLOG.e(TAG_LOG, "json1 = " + json1.toString());
                                    Brand brand = new Brand();
                                    brand.fromJson(json1);
                                    mBrandList.add(brand);
                                }
                                // E.g. a count of 45 with 20 docs received keeps load-more on,
                                // while a count of 12 with 12 docs turns it off.
                                if(mBrandList.size()>=total){
                                    list.setPullLoadEnable(false);
                                }else{
                                    list.setPullLoadEnable(true);
                                }

                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
            }
        });
        // With caching off, every search and page goes to the network.
        jsonObjectRequest.setShouldCache(false);
        if (isShowLoading) {
            showLoading("");
        }
        VolleyHelper.getInstance().addRequest(jsonObjectRequest, TAG_LOG);
    }

    @Override
    public void onRefresh() {
        // Reruns the search from page 1 without the full loading view.
        search(false);
    }

    @Override
    public void onLoadMore() {
        loadmore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position counts the header row, so the item is taken from the parent's adapter, which
        // accounts for header and footers, not from mAdapter by index; a null item is ignored.
        Brand brand = (Brand) parent.getAdapter().getItem(position);
        if (brand != null) {

            Intent mShowIntent = new Intent(this, ShowBrandActivity.class);
            mShowIntent.putExtra("", brand.id);
            startActivity(mShowIntent);
        }
    }

    /**
     * Fetches the next page and appends it. Because page is raised before the URL is built, the
     * first call after a search asks for page 2. It is stored in loadMoreRequest so that search
     * can cancel it. Unlike search, it neither checks the input nor shows the loading view.
     */
    public void loadmore() {

        page++;

        String dataUrl = getFullUrl();
        JsonObjectRequest jsonObjectRequest = loadMoreRequest = new JsonObjectRequest(Request.Method.GET, dataUrl, (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        hideLoading();
                        if (result != null) {
                            // Ends the footer's loading state and keeps pull refresh off whether
                            // or not any docs arrived.
                            list.stopLoadMore();
                            list.setPullRefreshEnable(false);
                            list.stopRefresh(500);
                            JSONObject data_jsonObject = result.optJSONObject("data");
                            JSONArray jSONArray = data_jsonObject == null ? null : data_jsonObject.optJSONArray("docs");
                            if (jSONArray == null) {
                                // Rolls the counter back so that the next load-more asks for the
                                // same page again.
                                page--;
                                return;
                            }

                            for (int i = 0, len = jSONArray.length(); i < len; i++) {
                                JSONObject json1 = jSONArray.optJSONObject(i).optJSONObject("");
                                DLOG.e(TAG_LOG, "json1 = " + json1.toString());
                                Brand brand = new Brand();
                                brand.fromJson(json1);
                                mBrandList.add(brand);
                            }
                            // Load-more is only ever switched off here, never back on. E.g. with
                            // total 45 and pages of 20, 20 and 5 items, the third page brings the
                            // list to 45 and disables it.
                            if(mBrandList.size()>=total){
                                list.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Undoes the increment so a retry requests the same page.
                page--;
                list.stopLoadMore();
                list.setPullRefreshEnable(false);
                list.stopRefresh(500);
            }
        });
        jsonObjectRequest.setShouldCache(false);

        VolleyHelper.getInstance().addRequest(jsonObjectRequest, TAG_LOG);
    }

    /**
     * Builds the search URL from the URL-encoded header input, an optional field parameter,
     * relevance sorting, the current page and the header's category. An empty input shows a toast,
     * but the URL is still built.
     */
    public String getFullUrl() {
        String input = mHeader.getKeyInput();
        if (StringUtil.isEmpty(input)) {
            ToastUtil.showtoast("搜索内容不能为空");
        }

        String dataUrl = "";
        dataUrl += "http://203.0.113.20/brand/search?q=";

        // URLEncoder.encode without a charset uses the platform default encoding; spaces become +
        // and other unsafe characters are percent-encoded.
        dataUrl += URLEncoder.encode(input);
        int selected = mHeader.getKeyWords();
        // Choice 0 searches all fields, 1 name and 2 cnname; 3 or any other value adds no f
        // parameter. E.g. input abc, choice 1, page 2 and category 5 end in
        // ?q=abc&f=name&s=relevance&p=2&class=5.
        switch (selected) {
            case 0:
                dataUrl += "&f=" + "_all";

                break;
            case 1:
                dataUrl += "&f=" + "name";
                break;
            case 2:
                dataUrl += "&f=" + "cnname";
                break;
            case 3:
                dataUrl += "" ;
                break;

        }

        dataUrl += "&s=relevance&p=" + page;

        dataUrl += "&class=" + mHeader.getCategory();


        DLOG.e(TAG_LOG, "baseUrl = " + dataUrl);
        return dataUrl;
    }
    /**
     * 获得要分享的地址
     */
    public String getShareUrl() {
        // Uses the same inputs as getFullUrl but as path segments: input, field (left out for
        // choice 3), page and category, e.g. abc/name/2/5. An empty input only shows a debug
        // toast.
        String input = mHeader.getKeyInput();
        if (StringUtil.isEmpty(input)) {
            ToastUtil.showDebugtoast("内容不能为空");
        }

        String baseUrl = "http://203.0.113.10/share/intoMain/";

        baseUrl += URLEncoder.encode(input);
        int selected = mHeader.getKeyWords();
        switch (selected) {
            case 0:
                baseUrl += "/" + "_all";
                break;
            case 1:
                baseUrl += "/" + "name";
                break;
            case 2:
                baseUrl += "/" + "cnname";
                break;
            case 3:
                baseUrl += "" ;
                break;

        }

        baseUrl += "/" + page;

        baseUrl += "/" + mHeader.getCategory();
        DLOG.e(TAG_LOG, "baseUrl = " + baseUrl);
        return baseUrl;

    }
}
