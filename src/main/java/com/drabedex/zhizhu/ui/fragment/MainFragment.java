/*
 * Home search screen: four mutually exclusive type buttons set select (0 to 3), and the keyboard's
 * search action opens QueryActivity with that type and the typed text. The stored total count is
 * shown under the search box, and a banner ad is built in code and added to the top layout. Views
 * and listeners are all set up in onCreateView. The other lifecycle overrides only forward to the
 * base class, do nothing, or return 0 or null.
 */
package com.drabedex.zhizhu.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adv.search.R;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.drabedex.zhizhu.runtime.PreferenceHelper;
import com.drabedex.zhizhu.ui.activity.QueryActivity;
import com.drabedex.zhizhu.utils.StringUtil;

import org.json.JSONObject;

/**
 * APP 主页面
 */
public class MainFragment extends BaseLazyFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment's container adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        et_serach = (EditText) view.findViewById(R.id.et_serach);
        btn_all = (Button) view.findViewById(R.id.btn_all);
        btn_brand = (Button) view.findViewById(R.id.btn_brand);
        btn_company = (Button) view.findViewById(R.id.btn_company);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        ly_top_banner = (LinearLayout) view.findViewById(R.id.ly_top_banner);
        // btn_all starts selected to match the initial select value of 0.
        btn_all.setSelected(true);
        btn_all.setOnClickListener(this);
        btn_brand.setOnClickListener(this);
        btn_company.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        // Reads the int stored under "totalkey"; when nothing is stored, the label shows 100000.
        tv_count.setText("已收录 "
                + PreferenceHelper.ins().getIntShareData(
                "totalkey", 100000) + " 条商标数据");

        et_serach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the IME search action is handled, and input that StringUtil.isEmpty rejects
                // does nothing. Example: with btn_brand selected and "abc" typed, the bundle
                // carries searchtype 1 and searchvalue "abc" and is handed to readyGo with
                // QueryActivity.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = et_serach.getText().toString();
                    if (!StringUtil.isEmpty(content)) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("searchtype", select);
                        bundle.putString("searchvalue", content);
                        readyGo(QueryActivity.class, bundle);
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // for the action still runs.
                return false;
            }
        });

        String adPlaceId = "YOUR_AD_PLACE_ID";// 开发者申请的广告位id
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        adView = new AdView(getActivity(), adPlaceId);
        // The listener only logs switch, ready and failure events; show, click and close are
        // ignored.
        adView.setListener(new AdViewListener() {
            public void onAdSwitch() {
                Log.w("", "onAdSwitch");
            }

            public void onAdShow(JSONObject info) {
            }

            public void onAdReady(AdView adView) {
                Log.w("", "onAdReady " + adView);
            }

            public void onAdFailed(String reason) {
                Log.w("", "onAdFailed " + reason);
            }

            public void onAdClick(JSONObject info) {
            }

            public void onAdClose(JSONObject arg0) {
            }
        });
        // A new banner is created and added each time the view is created, into the freshly
        // inflated layout.
        ly_top_banner.addView(adView);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    private ImageView iv_logo;
    private EditText et_serach;
    private Button btn_all;
    private Button btn_brand;
    private Button btn_company;
    private Button btn_register;
    private TextView tv_count;
    LinearLayout ly_top_banner;
    AdView adView;
    /**
     * Current search type sent as "searchtype": 0 btn_all, 1 btn_brand, 2 btn_company, 3
     * btn_register.
     */
    private int select = 0;

    @Override
    public void onClick(View v) {
        // Each case clears every button through hideall and then selects the tapped one, so
        // exactly one stays selected; changing select does not start a search.
        switch (v.getId()) {
            case R.id.btn_all:
                select = 0;
                hideall();
                btn_all.setSelected(true);
                break;
            case R.id.btn_brand:
                select = 1;
                hideall();
                btn_brand.setSelected(true);
                break;
            case R.id.btn_company:
                select = 2;
                hideall();
                btn_company.setSelected(true);
                break;
            case R.id.btn_register:
                select = 3;
                hideall();
                btn_register.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏所有先
     */
    public void hideall() {
        // Clears the selected state of all four type buttons; callers re-select one right after.
        btn_all.setSelected(false);
        btn_brand.setSelected(false);
        btn_company.setSelected(false);
        btn_register.setSelected(false);
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

}
