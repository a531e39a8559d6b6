/*
 * Shows the signed-in user's profile and binds a patient card to it. showView fills the fields
 * from Global.consultUserInfo() and locks the identity fields once a card exists. Taps open editor
 * screens whose results come back through onActivityResult by request code. A tap on the card
 * field either validates the fields and asks SLDService to create a card, or opens
 * PatientIdCardUI. The createCard reply arrives in onUpdateUI, which writes the fields to
 * SQLManager, refreshes the view, broadcasts a name update and saves the data with doSaveInfo.
 * Registered broadcasts re-read the stored profile through handleReceiver.
 */
package com.rentarix.whapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.CardParms;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.ErrorMsg;
import com.rentarix.whapp.bean.HisInfo;
import com.rentarix.whapp.cache.CacheManager;
import com.rentarix.whapp.pluge.ui.CCPAppManager;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.SCIntent;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.TextUtil;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.util.personal_ui_util.DialogUtil;
import com.rentarix.whapp.util.personal_ui_util.GoToActivityUtil;

import org.apache.http.util.TextUtils;

public class PersonalUI extends SLDBaseActivity implements View.OnClickListener {

	private BarCenterTitle mActionBar;
	private ImageView ib_head;
	private TextView tv_idCard, tv_name, tv_id_sex, tv_id_age, tv_id_nation,
			tv_id_address, tv_phone, tv_patient_card;
	private String idCard, name, birthday, sex, nation, address, phone,
			patientCard;
	private TextView text;
	private ConsultInfo mConsultInfo;
	/**
	 * Gate for cardClick: onCreate sets it true, and a returned "xxx" extra of "-2" sets it false,
	 * which makes taps on the card field do nothing.
	 */
	private Boolean mIsOk;

	private boolean[] mRadioDialogFlag = { true, false };

	@Override
	protected int setLayoutResourseID() {
		return R.layout.fragment_personal_detail2;
	}

	@Override
	protected void onActionbarBack(View v) {
		super.onActionbarBack(v);
		finish();
	}

	@Override
	protected View setCustomeActionbar() {
		return mActionBar.getBarView();
	}

	/**
	 * Turns the six identity fields on or off together; phone and patient card are not in the
	 * array, so their state never changes here.
	 */
	private void enableEdit(boolean b) {
		View[] tmp = { tv_name, tv_idCard, tv_id_sex, tv_id_age, tv_id_nation,
				tv_id_address };
		for (int i = 0; i < tmp.length; i++) {
			tmp[i].setEnabled(b);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any click, because cardClick unboxes this Boolean.
		mIsOk = true;
		mActionBar = new BarCenterTitle();
		mActionBar.setTitle(R.string.personal_info);
		mActionBar.setOnClickLis(this);// 设置Xml－点击事件
		mActionBar.setClose(true);
		showActionbar(true);

		ib_head = (ImageView) findViewById(R.id.ib_head);
		tv_idCard = (TextView) findViewById(R.id.particulars_tv_idcard);
		tv_name = (TextView) findViewById(R.id.particulars_tv_name);
		tv_id_sex = (TextView) findViewById(R.id.particulars_tv_sex);
		tv_id_age = (TextView) findViewById(R.id.particulars_tv_age);
		tv_id_nation = (TextView) findViewById(R.id.particulars_tv_nation);
		tv_id_address = (TextView) findViewById(R.id.particulars_tv_address);
		tv_phone = (TextView) findViewById(R.id.particulars_tv_phone);
		tv_patient_card = (TextView) findViewById(R.id.particulars_tv_painent_card);

		ib_head.setOnClickListener(this);
		tv_patient_card.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		tv_id_address.setOnClickListener(this);
		tv_id_age.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		tv_id_nation.setOnClickListener(this);
		tv_id_sex.setOnClickListener(this);
		tv_idCard.setOnClickListener(this);
		// Fills the views before the receivers are registered; if no profile exists, showView
		// finishes the activity here.
		showView();
		registerReceiver(new String[] { "com.hisun.rentarix.action_intent_card",
				"com.hisun.rentarix.action_intent_after_upload_img",
				"com.hisun.rentarix.action_intent_update_people" });
	}

	@Override
	public void onClick(View v) {
		// Request codes pair with onActivityResult: 10001 name, 10002 ID card, 10003 address,
		// 10004 nation. The head, phone, sex and age taps are listened for but have no case here,
		// so they do nothing.
		switch (v.getId()) {
		case R.id.ib_head:
			GoToActivityUtil.upLoadHead(this);
			break;
		case R.id.particulars_tv_name:
			Intent intent_name = new Intent(PersonalUI.this, SetNameUI.class);
			intent_name.putExtra("name", tv_name.getText().toString());
			startActivityForResult(intent_name, 10001);
			break;
		case R.id.particulars_tv_idcard:
			Intent intent_idcard = new Intent(PersonalUI.this, SetIDCardUI.class);
			startActivityForResult(intent_idcard, 10002);
			break;
		case R.id.particulars_tv_nation:
			Intent intent_nation = new Intent(PersonalUI.this, SetNationUI.class);
			startActivityForResult(intent_nation, 10004);
			break;
		case R.id.particulars_tv_address:
			Intent intent_address = new Intent(PersonalUI.this,
					SetAddressUI.class);
			startActivityForResult(intent_address, 10003);
			break;
		case R.id.particulars_tv_painent_card:
			cardClick();
			break;
		default:
			break;
		}
	}

	/**
	 * With no card bound, it creates one only when the name is not the literal "用户" and every
	 * required field passes isTextViewOneEqualsNullResultTrue. The progress dialog starts before
	 * the request and is closed in onUpdateUI. With a card already bound, it opens PatientIdCardUI
	 * with 10005, whose result shares the ID-card branch.
	 */
	private void cardClick() {
		if (mIsOk) {
			if (isEmpty(patientCard)) {
				if (!(tv_name.getText().equals("用户"))) {
					if (!isTextViewOneEqualsNullResultTrue()) {
						startProgressDialog();
						doCreateCard();
					}
				} else {
					ToastUtil.showMessage(R.string.fill_in_your_real_name);
				}
			} else {
				Intent intent = new Intent(PersonalUI.this,
						PatientIdCardUI.class);
				startActivityForResult(intent, 10005);
			}
		}
	}

	private boolean isEmpty(CharSequence s) {
		return TextUtils.isEmpty(s) ? true : false;
	}

	private String getText(TextView tv) {
		return tv.getText().toString().trim();
	}

	/**
	 * Returns true at the first empty field, checked in the order name, ID, sex, birthday, nation,
	 * address, so the user sees only one toast. For example, an empty sex and an empty address
	 * give only the sex message.
	 */
	private boolean isTextViewOneEqualsNullResultTrue() {
		if (TextUtils.isEmpty(getText(tv_name))) {
			ToastUtil.showMessage("姓名信息不能为空");
			return true;
		} else if (TextUtils.isEmpty(getText(tv_idCard))) {
			ToastUtil.showMessage("身份证信息不能为空");
			return true;
		} else if (TextUtils.isEmpty(getText(tv_id_sex))) {
			ToastUtil.showMessage("性别信息不能为空");
			return true;
		} else if (TextUtils.isEmpty(getText(tv_id_age))) {
			ToastUtil.showMessage("出生日期信息不能为空");
			return true;
		} else if (TextUtils.isEmpty(getText(tv_id_nation))) {
			ToastUtil.showMessage("民族信息不能为空");
			return true;
		} else if (TextUtils.isEmpty(getText(tv_id_address))) {
			ToastUtil.showMessage("地址信息不能为空");
			return true;
		}
		return false;
	}

	/**
	 * An empty as_id means no card: the label shows "unbound" in the accent color and the fields
	 * stay editable. Otherwise the card number is shown in grey and the fields are locked. phone
	 * is cached here because doCreateCard and doSaveInfo read the field rather than the view.
	 */
	private void showView() {
		mConsultInfo = Global.consultUserInfo();
		if (mConsultInfo != null) {
			patientCard = mConsultInfo.getAs_id();
			if (TextUtils.isEmpty(patientCard)) {
				tv_patient_card.setText(R.string.unbound);
				tv_patient_card.setTextColor(getResources().getColor(
						R.color.color_1ABC9C));
				enableEdit(true);
			} else {
				tv_patient_card.setText(mConsultInfo.getAs_id());
				tv_patient_card.setTextColor(getResources().getColor(
						R.color.color_8d8f91));
				enableEdit(false);
			}
			tv_name.setText(mConsultInfo.getName());
			tv_idCard.setText(mConsultInfo.getIdCard());
			tv_id_sex.setText(mConsultInfo.getSex());
			tv_id_age.setText(mConsultInfo.getBirthday());
			tv_id_nation.setText(mConsultInfo.getNation());
			tv_id_address.setText(mConsultInfo.getAddress());
			tv_phone.setText(mConsultInfo.getPhone());
			phone = mConsultInfo.getPhone();
			CacheManager.inflateImage(mConsultInfo.getPhoto(), ib_head,
					R.drawable.personal_head_round);
		} else {
			finish();
		}
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		if (response != null) {
			String method = response.getMethod();
			// Only the card-creation reply is handled; replies to other methods just reach the
			// closing closedLoadingDialog.
			if (method.equals("icallserver/app/whApi/createCard")) {
				try {
					stopProgressDialog();
					ErrorMsg mErrorMsg = SCParser.parseErrorMsg(response
							.getData().toString());
					// The created card number comes back as the ErrorMsg result and replaces the
					// cached patientCard.
					patientCard = mErrorMsg.getResult();
					if (mErrorMsg != null) {

						if (!(TextUtil.isEmpty(patientCard))) {

							// Builds the record from the current text views: setXm gets the name,
							// setAsSfzh the ID, setRq the birthday field, setXb sex, setMz nation
							// and setXxzz address.
							HisInfo his = new HisInfo();
							his.setId(patientCard);
							his.setRq(getText(tv_id_age));
							his.setXm(getText(tv_name));
							his.setAsSfzh(getText(tv_idCard));
							his.setXb(getText(tv_id_sex));
							his.setMz(getText(tv_id_nation));
							his.setXxzz(getText(tv_id_address));

							SQLManager.getInstance().updateConsultInfoByHis(
									(his));
							// Re-reading after the database update lets showView see the new card
							// and lock editing.
							showView();
							sendBroadcast(new Intent(
									"com.hisun.rentarix.action_intent_update_name"));
							// The values are read again after showView has rewritten the views, so
							// the saved data matches what is displayed. chargeType is sent as an
							// empty string.
							doSaveInfo(patientCard, getText(tv_idCard),
									getText(tv_name), getText(tv_id_sex),
									getText(tv_id_age), getText(tv_id_nation),
									getText(tv_id_address), phone, "");
						} else {
							ToastUtil.showMessage("His查询失败");
							closedLoadingDialog();
						}
					}
				} catch (Exception e) {
					closedLoadingDialog();
					e.printStackTrace();
					ToastUtil.showMessage("绑定失败");
				}
			}
		}
		// Runs after every response, including null ones and other methods.
		closedLoadingDialog();
	}

	public void onTextChanged() {
		if (text != null) {
			if (isNull(tv_name) || isNull(tv_idCard) || isNull(tv_id_sex)
					|| isNull(tv_id_nation) || isNull(tv_id_address)) {
				ToastUtil.showMessage("以下信息为必填信息，请务必填写清楚");
			}
		}
	}

	/**
	 * Forwards the arguments unchanged to SLDService.doSavedHisMe, with this activity passed as
	 * the callback.
	 */
	public void doSaveInfo(String patientCard, String idCard, String name,
			String sex, String birthday, String nation, String address,
			String phone, String chargeType) {
		SLDService.getInstance().doSavedHisMe(patientCard, idCard, name, sex,
				birthday, nation, address, phone, chargeType, this);
	}

	/**
	 * CardParms carries the trimmed texts of the six identity fields plus the cached phone. The
	 * reply comes back to onUpdateUI under the createCard method.
	 */
	public void doCreateCard() {
		SLDService.getInstance().doCreateCard(
				new CardParms(getText(tv_idCard), getText(tv_name),
						getText(tv_id_sex), getText(tv_id_age),
						getText(tv_id_nation), getText(tv_id_address), phone,
						this));
	}

	/**
	 * 获得身份证文本
	 */
	public String getIdCardText() {
		return tv_idCard.getText().toString().trim();
	}

	/**
	 * 查询His接口
	 */
	public void doQueryInfo() {

		SLDService.getInstance().doQueryHisMe(
				tv_idCard.getText().toString().trim(), this);
	}

	public void doQueryLocalIndo() {
		SLDService.getInstance().doCardExist(
				tv_idCard.getText().toString().trim(), this);
	}

	private boolean isNull(TextView tv) {
		return TextUtils.isEmpty(tv.getText().toString().trim());
	}

	/**
	 * 执行切换账号退出
	 */
	public void doSwitchLogout() {
		try {
			CCPAppManager.destroySDK();
			finish();
			SCIntent.startActivity(this, LoginUI.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopProgressDialog() {
		DialogUtil.stopProgressDialog();
	}

	private void startProgressDialog() {
		DialogUtil.startProgressDialog(this);
	}

	public TextView getAgeTextView() {
		return tv_id_age;
	}

	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent data) {
		// Cancelled results are ignored, and every case expects data to be non-null.
		if (arg1 == RESULT_OK) {
			switch (requestCode) {
			case 10001:
				String name = data.getStringExtra("Name");
				tv_name.setText(name);
				break;
			case 10005:
			case 10002:
				String id = data.getStringExtra("IDCard");
				String oldCard = data.getStringExtra("xxx");
				// "-2" disables card taps and a missing extra enables them; any other value leaves
				// mIsOk unchanged.
				if ("-2".equals(oldCard)) {
					mIsOk = false;
				} else if (oldCard == null) {
					mIsOk = true;
				}
				// Reloads the stored profile first, so the returned ID and the derived sex and
				// birthday below overwrite the reloaded values.
				showView();
				tv_idCard.setText(id);
				// For an 18-character ID, the digit at index 16 gives sex: even sets "女" and odd
				// sets "男". Indices 6–9, 10–11 and 12–13 form the birthday. For example,
				// characters 6..13 "19900307" with '3' at index 16 give "1990-03-07" and "男".
				if (id.length() == 18) {
					String m = id.substring(16, 17);
					if ((Integer.valueOf(m)) % 2 == 0) {
						tv_id_sex.setText("女");
					} else {
						tv_id_sex.setText("男");
					}
					String n = id.substring(6, 10);
					String k = id.substring(10, 12);
					String l = id.substring(12, 14);
					tv_id_age.setText(n + "-" + k + "-" + l);
				}
				// 18位身份证末位小写x转为大写
				if (id.length() == 18 && id.substring(17, 18).equals("x")) {
					String newCard = id.substring(0, 17) + "X";
					tv_idCard.setText(newCard);
				}
				break;
			case 10003:
				String address = data.getStringExtra("Address");
				tv_id_address.setText(address);
				break;
			case 10004:
				String nation = data.getStringExtra("Nation");
				tv_id_nation.setText(nation);
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void handleReceiver(Intent intent) {
		// Every registered action refreshes name and phone from the database first. The card
		// action gets only this refresh.
		ConsultInfo c = SQLManager.getInstance().queryConsultUserInfo();
		tv_name.setText(c.getName());
		tv_phone.setText(c.getPhone());
		if ("com.hisun.rentarix.action_intent_after_upload_img".equals(intent
				.getAction())) {
			mConsultInfo = Global.consultUserInfo();
			if (mConsultInfo != null) {
				CacheManager.inflateImage(mConsultInfo.getPhoto(), ib_head,
						R.drawable.personal_head_round);
			}
		} else if ("com.hisun.rentarix.action_intent_update_people"
				.equals(intent.getAction())) {
			showView();
		}
	}

}
