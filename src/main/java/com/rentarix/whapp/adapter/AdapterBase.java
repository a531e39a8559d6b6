/*
 * Subclasses keep their rows in mDatas, set through setDatas. getCount treats a null list as
 * empty, but getItem expects a non-null list and a position in range.
 */
package com.rentarix.whapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mDatas: a row is inflated from getItemLayout(), its holder made once by
 * init() and kept as the row's tag, and process() fills it for each position.
 *
 * @param <T> row data
 * @param <H> view holder
 */
public abstract class AdapterBase<T, H> extends BaseAdapter {

	protected List<T> mDatas;

	protected abstract int getItemLayout();

	protected abstract H init(int position, View v);

	protected abstract void process(int position, H h);

	/**
	 * Keeps the given list itself (not a copy) and redraws.
	 */
	public void setDatas(List<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// Throws if mDatas is null or the position is out of range.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the data changes.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H h;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
			// init gets the position that caused the inflate, but a recycled view later serves
			// other positions, so the holder must not depend on it.
			h = init(position, convertView);
			convertView.setTag(h);
		} else {
			// This unchecked cast holds only because every row view comes from this adapter with
			// its holder tag set above.
			h = (H) convertView.getTag();
		}
		// Runs for both new and recycled rows, so it must set every view in the holder, or the old
		// row's content shows through.
		process(position, h);
		return convertView;
	}
}
