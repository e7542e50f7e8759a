/*
 * Callback contract through which a category header reports grid picks and search requests.
 */
package com.drabedex.zhizhu.ui.callback;

/**
 * 分类 回调
 *
 */
public interface CategoryCallBack {
    void OnCategoryClick(int position);

    void OnSearchClick();
}
