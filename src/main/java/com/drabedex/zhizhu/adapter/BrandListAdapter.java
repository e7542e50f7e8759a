/*
 * Binds each Brand to a BrandItemCell row, inflating a new row only when there is none to recycle.
 */
package com.drabedex.zhizhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adv.search.R;
import com.drabedex.zhizhu.bean.Brand;
import com.drabedex.zhizhu.ui.item.BrandItemCell;

import java.util.List;

public class BrandListAdapter extends BaseListAdapter<Brand> {

	public BrandListAdapter(Context context, List<Brand> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a single view type, recycled rows are cells this adapter inflated from item_brand.
		// The root of that layout must be a BrandItemCell for both casts to work.
		BrandItemCell cell = (BrandItemCell) convertView;
		if (cell == null) {
			cell = (BrandItemCell) LayoutInflater.from(mContext).inflate(R.layout.item_brand, parent, false);
		}
		cell.setData(getItem(position));
		return cell;
	}
}
