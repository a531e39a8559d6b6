/*
 * Shows a front or back body diagram for the chosen sex, turns a tap on it into a body part, and
 * opens LbdzUI with the sex and that part's id. mSex and mBack are the only state. Every click
 * changes one of them, and showBody then redraws the sex tabs and the image from both. A tap is
 * measured as a fraction of the image view's width and height. getPart maps it to a part name, the
 * name gets a man_ or woman_ prefix, and DictionaryTable looks up its id.
 */
package com.rentarix.whapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.sqlite.DictionaryTable;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;

/**
 * 智能导诊: 选性别, 点人体图上的部位, 进入该部位的症状选择(LbdzUI)
 * <p>
 * 部位标识(字典表 PARTFLAG)为 性别前缀 + "_" + 部位, 如 man_head, woman_chest.
 */
public class ZndzUI extends SLDBaseActivity implements View.OnClickListener {
	/** 性别, 与字典表 GENDER 一致 */
	public static final int SEX_MALE = 1;
	public static final int SEX_FEMALE = 2;

	private TextView mTvMale, mTvFemale;
	private ImageView mIvBody;
	/**
	 * Starts as male, so the first showBody call in onCreate selects the male tab and front image.
	 */
	private int mSex = SEX_MALE;
	/** 显示背面 */
	private boolean mBack;

	@Override
	protected int setLayoutResourseID() {
		return R.layout.layout_zndz;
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
		((TextView) v.findViewById(R.id.tv_title)).setText(R.string.app_zndz);
		return v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showActionbar(true);
		mTvMale = (TextView) findViewById(R.id.tv_sex_male);
		mTvFemale = (TextView) findViewById(R.id.tv_sex_female);
		mIvBody = (ImageView) findViewById(R.id.iv);
		mTvMale.setOnClickListener(this);
		mTvFemale.setOnClickListener(this);
		findViewById(R.id.tv_right).setOnClickListener(this);
		mIvBody.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lifting counts as a tap; the size check keeps the division from
				// running on a view that has not been laid out yet.
				if (event.getAction() == MotionEvent.ACTION_UP && v.getWidth() > 0 && v.getHeight() > 0) {
					openPart(getPart(event.getX() / v.getWidth(), event.getY() / v.getHeight(), mBack));
				}
				// Returning true for every event, ACTION_DOWN included, is what lets the view go
				// on to receive the ACTION_UP.
				return true;
			}
		});
		showBody();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sex_male:
			mSex = SEX_MALE;
			break;
		case R.id.tv_sex_female:
			mSex = SEX_FEMALE;
			break;
		case R.id.tv_right:
			mBack = !mBack;
			break;
		}
		// Runs after every click, so flipping front/back keeps the current sex and switching sex
		// keeps the current side.
		showBody();
	}

	private void showBody() {
		boolean male = mSex == SEX_MALE;
		mTvMale.setSelected(male);
		mTvFemale.setSelected(!male);
		mIvBody.setImageResource(male ? (mBack ? R.drawable.man_back : R.drawable.man_front)
				: (mBack ? R.drawable.woman_back : R.drawable.woman_front));
	}

	/**
	 * 人体图上相对位置(0~1)对应的部位; 图中人站立, 双臂在两侧
	 */
	static String getPart(float x, float y, boolean back) {
		// The checks run top to bottom and the first match wins: x=0.2, y=0.5 returns hand before
		// the trunk bands are reached, while x=0.5, y=0.5 with back set falls through to hips.
		if (y < 0.13f) {
			return "head";
		}
		if (y < 0.18f) {
			return "neck";
		}
		// The side bands end at 0.55 while the trunk band below reaches 0.56, so testing the sides
		// first is what decides taps near the hands.
		if (y < 0.55f && (x < 0.3f || x > 0.7f)) {
			return y < 0.45f ? "arm" : "hand";
		}
		if (y < 0.35f) {
			return back ? "backside" : "chest";
		}
		if (y < 0.47f) {
			return back ? "waist" : "abdomen";
		}
		if (y < 0.56f) {
			return back ? "hips" : "genitals";
		}
		return y < 0.92f ? "leg" : "foot";
	}

	private void openPart(String part) {
		// A female tap on the head builds woman_head.
		String flag = (mSex == SEX_MALE ? "man_" : "woman_") + part;
		Intent intent = new Intent(this, LbdzUI.class);
		intent.putExtra(LbdzUI.SEX, mSex);
		intent.putExtra(LbdzUI.PARTID, DictionaryTable.getInstance().getPartId(flag));
		startActivity(intent);
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
	}
}
