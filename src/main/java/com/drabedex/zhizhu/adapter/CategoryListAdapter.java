/*
 * Binds each Category to a CategoryItemCell row, inflating a new row only when there is none to
 * recycle.
 */
package com.drabedex.zhizhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adv.search.R;
import com.drabedex.zhizhu.bean.Category;
import com.drabedex.zhizhu.ui.item.CategoryItemCell;

import java.util.List;

public class CategoryListAdapter extends BaseListAdapter<Category> {

	public CategoryListAdapter(Context context, List<Category> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a single view type, recycled rows are cells this adapter inflated from
		// item_category. The root of that layout must be a CategoryItemCell for both casts to
		// work.
		CategoryItemCell cell = (CategoryItemCell) convertView;
		if (cell == null) {
			cell = (CategoryItemCell) LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);
		}
		cell.setData(getItem(position));
		return cell;
	}
}
