/*
 * Shows a two-pane lookup: body parts for the given sex on one side, and the symptoms of the
 * selected part on the other; tapping a symptom opens DiagnosisRet with that symptom's id.
 * onCreate loads the parts from DictionaryTable and picks the starting part, either the PARTID
 * extra or the first row. AdapterHumanPart.selected(int) is the single place that queries symptoms
 * and pushes them into AdapterHumanSymptom. Each adapter tracks its own highlighted position in
 * mCurPos, and changing the part clears the symptom adapter's selection.
 */
package com.rentarix.whapp.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.adapter.AdapterBase;
import com.rentarix.whapp.bean.jsonbean.HumanPart;
import com.rentarix.whapp.bean.jsonbean.HumanSymptom;
import com.rentarix.whapp.sqlite.DictionaryTable;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.LogUtil;
import com.rentarix.whapp.util.SCIntent;

import java.util.List;

/**
 * 疾病定位
 * 
 * <pre>
 * 诊断流程：
 * 1.列举所有的部位，
 * 2.点击部位：查询出所有对应的症状，
 * 3.点击症状：跳转到诊断结果页面
 * </pre>
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class LbdzUI extends SLDBaseActivity {
	/** input param key [性别] */
	public static final String SEX = "LbdzUI.sex";

	// Intent key for a part id to preselect; when absent, the first part in the list is selected.
	public static final String PARTID = "LbdzUI.partid";

	/** 源列表 */
	private ListView mLvPart;
	/** 症状列表 */
	private ListView mLvSymptom;
	/** adapter */
	private AdapterHumanPart mAdapterHumanPart;
	private AdapterHumanSymptom mAdapterHumanSymptom;
	/** 性别 */
	private int mSex = -1;
	/** 默认选中 PartID */
	private int mPartId = -1;
	/** 源列表一屏幕显示item个数 */
	private int mLvPartAScreenItemCount = -1;
	/** 症状列表一屏幕显示item个数 */
	private int mLvSympAScreenItemCount = -1;

	@Override
	protected int setLayoutResourseID() {
		return R.layout.layout_lbdz;
	}

	@Override
	protected View setCustomeActionbar() {
		View v = getLayoutInflater().inflate(R.layout.actionbar_general, null);
		v.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) v.findViewById(R.id.tv_title)).setText(R.string.app_lbdz);
		return v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActionbar(true);

		mPartId = getIntent().getIntExtra(PARTID, -1);
		mSex = getIntent().getIntExtra(SEX, -1);

		mLvPart = (ListView) findViewById(R.id.lv_part);
		mLvSymptom = (ListView) findViewById(R.id.lv_symptom);

		mAdapterHumanPart = new AdapterHumanPart();
		mAdapterHumanSymptom = new AdapterHumanSymptom();
		mLvPart.setAdapter(mAdapterHumanPart);
		mLvSymptom.setAdapter(mAdapterHumanSymptom);

		// Each value is last minus first visible position. Only the symptom value is read, as a
		// scroll-distance threshold in AdapterHumanSymptom.init(int, View).
		mLvPartAScreenItemCount = mLvPart.getLastVisiblePosition()
				- mLvPart.getFirstVisiblePosition();
		mLvSympAScreenItemCount = mLvSymptom.getLastVisiblePosition()
				- mLvSymptom.getFirstVisiblePosition();

		final List<HumanPart> datas = DictionaryTable.getInstance()
				.queryHumanPart(mSex);
		// A null or empty part list leaves both lists blank, because symptoms are only queried
		// through selected(int).
		if (datas != null && datas.size() > 0) {
			mAdapterHumanPart.setDatas(datas);
			final int len = datas.size();
			if (mPartId != -1) {
				// Loads the symptoms for the requested id even if that id is not in the list. In
				// that case the loop below finds no match and does not scroll.
				mAdapterHumanPart.selected(mPartId);
				// The loop has no break, so if ids repeat, the last matching row is the one
				// scrolled to.
				for (int i = 0; i < len; i++) {
					final HumanPart hp = datas.get(i);
					if (mPartId == hp.getId()) {
						mLvPart.setSelection(i);
					}
				}
			} else {
				// Stores the first id in mDefault, which lets process() highlight row 0 through
				// its third branch.
				mAdapterHumanPart.selected(datas.get(0).getId());
				mLvPart.setSelection(0);
			}
		}
	}

	@Override
	public void onUpdateUI(SLDResponse response) {

	}

	private int getColor_2(int id) {
		return getResources().getColor(id);
	}

	// mCurPos is the highlighted list position. mDefault is the last id passed to selected(int).
	class AdapterHumanPart extends AdapterBase<HumanPart, AdapterHumanPart.Holder> {
		private int mCurPos = -1;
		private int mDefault = -1;

		@Override
		protected int getItemLayout() {
			return R.layout.item_zndz_human_part;
		}

		@Override
		protected Holder init(final int position, View v) {
			final Holder h = new Holder();
			h.tvPartName = (TextView) v.findViewById(R.id.tv_part_name);
			h.vLine = v.findViewById(R.id.v_line);
			return h;
		}

		class Holder {
			TextView tvPartName;
			View vLine;
		}

		@Override
		protected void process(final int position, final Holder h) {
			final HumanPart hp = mDatas.get(position);
			if (hp == null) {
				LogUtil.e("HumanPart can not be null !!!");
				return;
			}
			final String partName = hp.getPartName();

			// Plain styling is applied first, so a row that is not matched by one of the branches
			// below shows as unselected.
			h.vLine.setVisibility(View.VISIBLE);

			h.tvPartName.setText(partName);

			h.tvPartName.setTextColor(getColor_2(R.color.color_6C6E6F));
			h.tvPartName.setBackgroundColor(getColor_2(R.color.color_f3f6f8));
			h.tvPartName.setTextAlignment(17);
			// Each branch ends in selected(int), so every bind of the highlighted row queries the
			// symptoms again and resets their data.
			if (mPartId != -1 && mPartId == hp.getId() && mCurPos == -1) {
				mCurPos = position;
				selected(h.tvPartName, h.vLine, hp.getId());
			} else if (mCurPos != -1 && position == mCurPos) {
				selected(h.tvPartName, h.vLine, hp.getId());
			} else if (mPartId == -1 && mDefault == hp.getId()) {
				mCurPos = position;
				selected(h.tvPartName, h.vLine, hp.getId());
			}

			h.tvPartName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row that is already current does nothing. Otherwise the old row
					// is restyled, the symptom selection is cleared and the new part's symptoms
					// are loaded.
					if (mCurPos != position) {
						unselected(mCurPos);
						mCurPos = position;
						mAdapterHumanSymptom.init();
						selected(h.tvPartName, h.vLine, hp.getId());
					}
				}
			});
		}

		private void selected(TextView tv, View v, int partId) {
			tv.setTextColor(getColor_2(R.color.white));
			tv.setBackgroundColor(getColor_2(R.color.color_1ABC9C));
			tv.setTextAlignment(17);
			v.setVisibility(View.INVISIBLE);
			selected(partId);
		}

		private void unselected(int pos) {
			// invalidateViews makes the rows rebind, so process() re-applies styles from mCurPos.
			// getChildAt returns null for -1 or a missing index, and then only the rebind happens.
			mLvPart.invalidateViews();

			View view = mLvPart.getChildAt(pos);
			if (view != null) {
				TextView tv = (TextView) view.findViewById(R.id.tv_part_name);
				View v = view.findViewById(R.id.v_line);

				tv.setTextColor(getColor_2(R.color.color_6C6E6F));
				tv.setBackgroundColor(getColor_2(R.color.color_f3f6f8));
				v.setVisibility(View.VISIBLE);
				tv.setTextAlignment(17);
			}
		}

		private void selected(int partId) {
			mDefault = partId;
			final List<HumanSymptom> datas = DictionaryTable.getInstance().queryHumanSymp(partId);
			// A null result keeps the previous part's symptoms on screen.
			if (datas != null) {
				mAdapterHumanSymptom.setDatas(datas);
			}
		}
	}

	class AdapterHumanSymptom extends
			AdapterBase<HumanSymptom, AdapterHumanSymptom.Holder> {
		/**
		 * mCurPos is the tapped symptom position. mTvCur is the view painted with the click
		 * colours, so it can be reverted on the next tap.
		 */
		private int mCurPos = -1;
		private TextView mTvCur;

		@Override
		protected int getItemLayout() {
			return R.layout.item_zndz_human_part_symp;
		}

		class Holder {
			TextView tvSymptomName;
		}

		@Override
		protected Holder init(int position, View v) {
			// 选中项已滚出一屏范围时，丢弃其引用
			if (mCurPos != -1 && mLvSympAScreenItemCount != -1
					&& Math.abs(mCurPos - position) > mLvSympAScreenItemCount) {
				mTvCur = null;
			}
			final Holder h = new Holder();
			h.tvSymptomName = (TextView) v.findViewById(R.id.tv_symp_name);
			return h;
		}

		/**
		 * 清空
		 */
		void init() {
			mCurPos = -1;
			mTvCur = null;
		}

		@Override
		protected void process(final int position, final Holder h) {
			final HumanSymptom hs = mDatas.get(position);
			if (hs == null) {
				LogUtil.e("HumanSymptom can not be null !!!");
				return;
			}
			final String symptomName = hs.getSymptomName();

			h.tvSymptomName.setText(symptomName);
			h.tvSymptomName.setTextColor(getColor_2(R.color.color_6C6E6F));
			h.tvSymptomName.setBackgroundColor(getColor_2(R.color.white));
			// On rebind, the tapped row gets a lighter style than the white-on-1ABC9C colours set
			// when it is clicked.
			if (mCurPos == position) {
				h.tvSymptomName.setTextColor(getColor_2(R.color.color_57b8d9));
				h.tvSymptomName.setBackgroundColor(getColor_2(R.color.color_f3f6f8));
			}

			h.tvSymptomName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is recorded before restyling, so later rebinds mark this row
					// even after mTvCur is dropped.
					mCurPos = position;

					if (mTvCur != null) {
						mTvCur.setTextColor(getColor_2(R.color.color_6C6E6F));
						mTvCur.setBackgroundColor(getColor_2(R.color.white));
						mTvCur = null;
					}

					h.tvSymptomName.setTextColor(getColor_2(R.color.white));
					h.tvSymptomName.setBackgroundColor(getColor_2(R.color.color_1ABC9C));

					mTvCur = h.tvSymptomName;

					final Bundle params = new Bundle();
					params.putInt("DiagnosisRet.symptomId", hs.getId());

					// The symptom id is passed under the key "DiagnosisRet.symptomId".
					SCIntent.startActivity(DiagnosisRet.class, params);
				}
			});
		}
	}
}
