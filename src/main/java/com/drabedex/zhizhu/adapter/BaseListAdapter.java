/*
 * Base adapter serving rows from a caller-supplied List; subclasses only supply getView.
 */
package com.drabedex.zhizhu.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以一个 List 为数据源的列表适配器
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected final Context mContext;
	private final List<T> mList;

	public BaseListAdapter(Context context, List<T> list) {
		mContext = context;
		// Held by reference, not copied, so changes to the caller's list appear after
		// notifyDataSetChanged.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted or removed.
		return position;
	}
}
