/*
 * List header that combines a search box, four search-type buttons, a category grid and a
 * result-count label, and reports user actions through a CategoryCallBack. The grid has two
 * layouts held in the shared dataList: collapsed with 18 slots (0 is "全部", 17 is "更多") and
 * expanded with 47 slots (46 is "收起"). onItemClick tells the two apart by item count and switches
 * between them. selectedCategory and keywords hold the current choices, exposed through
 * getCategory and getKeyWords along with getKeyInput. setCallBack must be called before the user
 * interacts, because every search path calls the callback directly.
 */
package com.drabedex.zhizhu.ui.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adv.search.R;
import com.drabedex.zhizhu.adapter.CategoryListAdapter;
import com.drabedex.zhizhu.bean.Category;
import com.drabedex.zhizhu.ui.callback.CategoryCallBack;
import com.drabedex.zhizhu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * listview 分类 头部
 */
@SuppressLint("NewApi")
public class CategoryHeader extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Only this attribute-set constructor is provided, which is the one layout inflation calls;
     * child views are looked up later, in onFinishInflate.
     */
    public CategoryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Looks up child views by ID, so it must run after inflation has added them, as it does in
     * onFinishInflate.
     */
    public void autoLoad_header_category() {
        et_serach = (EditText) findViewById(R.id.et_serach);
        btn_all = (Button) findViewById(R.id.btn_all);
        btn_brand = (Button) findViewById(R.id.btn_brand);
        btn_company = (Button) findViewById(R.id.btn_company);
        btn_register = (Button) findViewById(R.id.btn_register);
        gridview = (GridView) findViewById(R.id.gridview);
        tv_num = (TextView) findViewById(R.id.tv_num);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        autoLoad_header_category();
        moredatalist = new ArrayList<Map<String, String>>();
        // The grid starts empty; setAdapter or setAdapter1 fills it with the collapsed 18 slots.
        dataList = new ArrayList<Category>();
        // The adapter wraps dataList itself; the methods below change that list and then call
        // notifyDataSetChanged.
        adapter = new CategoryListAdapter(mContext, dataList);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // btn_all starts selected, matching the initial keywords value of 0.
        btn_all.setSelected(true);
        btn_all.setOnClickListener(this);
        btn_brand.setOnClickListener(this);
        btn_company.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        et_serach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = et_serach.getText().toString();
                    // A search fires only on the IME search action with non-empty text; the text
                    // is not passed along, and getKeyInput exposes it.
                    if (!StringUtil.isEmpty(content)) {
                        // 搜索
                        categorycallback.OnSearchClick();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    private Context mContext;
    private EditText et_serach;
    private Button btn_all;
    private Button btn_brand;
    private Button btn_company;
    private Button btn_register;
    private TextView tv_num;
    private int keywords = 0;// 0 =全部、1=商标、2=公司、3=注册用户
    private GridView gridview;
    private int selectedCategory = 0; // 分类所在标记 默认为0 就是 全部
    List<Map<String, String>> moredatalist;
    List<Category> dataList;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all:
                hideall();
                btn_all.setSelected(true);
                keywords = 0;
                break;
            case R.id.btn_brand:
                hideall();
                btn_brand.setSelected(true);
                keywords = 1;
                break;
            case R.id.btn_company:
                hideall();
                btn_company.setSelected(true);
                keywords = 2;
                break;
            case R.id.btn_register:
                hideall();
                btn_register.setSelected(true);
                keywords = 3;
                break;
            default:
                break;
        }
        // This runs after the switch for any click, so tapping a type button, even the one already
        // selected, triggers a new search.
        categorycallback.OnSearchClick();
    }

    CategoryListAdapter adapter;

    public void setAdapter() {
        // Resets to the collapsed 18 slots with slot 0 highlighted, without changing
        // selectedCategory; slots 1 to 16 show their own numbers.
        dataList.clear();
        for (int i = 0; i < 18; i++) {
            Category category = new Category();
            category.id = i + "";
            if (i == 17) {
                category.content = "更多";
                category.sel = false;
            } else {
                category.content = i + "";
                category.sel = false;
            }
            // 第一个默认是 选中的
            if (i == 0) {
                category.content = "全部";
                category.sel = true;
            }
            dataList.add(category);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the same 18 items but highlights the stored selectedCategory. When
     * selectedCategory is 17 or more, e.g. 30, nothing is highlighted.
     */
    public void setAdapter1() {
        dataList.clear();
        for (int i = 0; i < 18; i++) {
            Category category = new Category();
            category.id = i + "";
            if (i == 17) {
                category.content = "更多";
                category.sel = false;
            } else {
                category.content = i + "";
                category.sel = false;
            }
            // 第一个 为 全部
            if (i == 0) {
                category.content = "全部";
                category.sel = false;
            }

            if (i == selectedCategory && i != 17) {
                category.sel = true;
            }

            dataList.add(category);
        }
        adapter.notifyDataSetChanged();
    }

    public void setMoreAdapter() {
        // Assumes the collapsed 18-slot list: slot 17 turns from "更多" into a plain "17", and slots
        // 18 to 46 are appended, giving 47; highlights on slots 0 to 16 are kept.
        dataList.get(17).content = "17";
        dataList.get(17).sel = false;
        for (int i = 18; i < 47; i++) {
            Category category = new Category();
            category.id = i + "";
            // Slot 46 becomes "收起", the control that onItemClick uses to collapse the grid.
            if (i == 46) {
                category.content = "收起";
                category.sel = false;
            } else {
                category.content = i + "";
                category.sel = false;
            }
            dataList.add(category);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as setMoreAdapter, but keeps the stored selectedCategory highlighted:
     * selectedCategory 17 lights slot 17, and selectedCategory 30 lights item 30.
     */
    public void setMoreAdapter1() {
        dataList.get(17).content = "17";
        if (selectedCategory == 17) {
            dataList.get(17).sel = true;
        } else {
            dataList.get(17).sel = false;
        }
        for (int i = 18; i < 47; i++) {
            Category category = new Category();
            category.id = i + "";
            if (i == 46) {
                category.content = "收起";
                category.sel = false;
            } else {
                category.content = i + "";
                category.sel = false;
            }

            if (i == selectedCategory) {
                category.sel = true;
            }

            dataList.add(category);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Collapsed mode has 18 items and expanded mode has 47, so a count under 20 means
        // collapsed. Example: tapping position 5 while collapsed sets selectedCategory to 5,
        // clears slots 0 to 16, lights slot 5 and reports 5.
        if (parent.getAdapter().getCount() < 20) {
            // 不是 点击的更多按钮
            if (position != 17) {
                selectedCategory = position;
                for (int i = 0; i < 17; i++) {
                    dataList.get(i).sel = false;
                }
                dataList.get(position).sel = true;
                adapter.notifyDataSetChanged();
                // The callback fires only after the list and highlight are updated, so getCategory
                // already returns the new position.
                categorycallback.OnCategoryClick(position);
            } else {
                // Expanding keeps selectedCategory and its highlight.
                setMoreAdapter1();
            }
        } else {
            // 不是 点击的收起按钮
            if (position != 46) {
                selectedCategory = position;
                // In expanded mode, positions 0 to 45 are cleared before the tapped one is lit;
                // position 46 is the collapse control and is never stored as selectedCategory.
                for (int i = 0; i < 46; i++) {
                    dataList.get(i).sel = false;
                }
                dataList.get(position).sel = true;
                adapter.notifyDataSetChanged();
                categorycallback.OnCategoryClick(position);
            } else {
                // Collapsing keeps selectedCategory's value, but a category above 16 loses its visible
                // highlight.
                setAdapter1();
            }
        }
    }

    /**
     * 外界 初次进入页面
     */
    public void initData(String key, int keywords) {
        // 根据关键字 选 选中的类型
        et_serach.setText(key);
        // Sets the search text and type button without calling the callback; a keywords value
        // outside 0 to 3 leaves the buttons and this.keywords unchanged.
        switch (keywords) {
            case 0:
                hideall();
                btn_all.setSelected(true);
                // The parameter shadows the field, so "this." is needed to store the value.
                this.keywords = 0;
                break;
            case 1:
                hideall();
                btn_brand.setSelected(true);
                this.keywords = 1;
                break;
            case 2:
                hideall();
                btn_company.setSelected(true);
                this.keywords = 2;
                break;
            case 3:
                hideall();
                btn_register.setSelected(true);
                this.keywords = 3;
                break;

            default:
                break;
        }
    }

    /**
     * 隐藏所有先
     */
    public void hideall() {
        // Clears all four type buttons; each caller then selects exactly one.
        btn_all.setSelected(false);
        btn_brand.setSelected(false);
        btn_company.setSelected(false);
        btn_register.setSelected(false);
    }

    public void setCount(int count) {
        // The count is wrapped in a font tag so that Html.fromHtml draws it in colour. Example:
        // count 12 renders the message with 12 in #088eff.
        String tag = "共为您找到 <font color='#088eff'>" + count + "</font> 条结果";
        tv_num.setText(Html.fromHtml(tag));
    }

    CategoryCallBack categorycallback;

    public void setCallBack(CategoryCallBack callback) {
        this.categorycallback = callback;
    }

    /**
     * Current text in the search box, unfiltered; it may be empty.
     */
    public String getKeyInput() {
        return et_serach.getText().toString();
    }

    public int getKeyWords() {
        return keywords;
    }

    /**
     * Grid position of the last selected category; it stays the same across collapse and expand
     * and is 0 until a tap.
     */
    public int getCategory() {
        return selectedCategory;
    }

}
