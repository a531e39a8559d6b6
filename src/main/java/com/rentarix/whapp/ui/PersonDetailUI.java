/*
 * Shows a contact's profile passed in through an intent extra and offers three actions: open a
 * chat, toggle following, and open a web detail page. The detail page is offered only for doctors
 * when a detail site is configured. onCreate binds the views and then initData fills them, closing
 * the screen if the profile is missing. Following is toggled by a server request. Its reply in
 * onUpdateUI updates the local connect status, broadcasts a doctor-list refresh and closes the
 * screen.
 */
package com.rentarix.whapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.Site;
import com.rentarix.whapp.cache.CacheManager;
import de.hdodenhof.circleimageview.CircleImageView;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.bars.BarCenterTitle;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.Global;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.SiteUtil;
import com.rentarix.whapp.util.TextUtil;
import com.rentarix.whapp.util.ToastUtil;
import com.rentarix.whapp.util.WebUtil;
import com.rentarix.whapp.view.CustomProgressDialog;

public class PersonDetailUI extends SLDBaseActivity implements OnClickListener{
	
	private TextView tv_name;
	private TextView tv_hospital;
	private TextView tv_department;
	private TextView tv_duty;
	private TextView tv_goodat;
	private CircleImageView iv_head;
	private Button bt_send_message;
	private Button bt_attention;
	private LinearLayout ll_doctor_toggle;
	private LinearLayout ll_skill_toggle;
	private LinearLayout ll_attention_toggle;
	private LinearLayout ll_message_toggle;
	private LinearLayout detailLl;
	private BarCenterTitle mBar;
	private ConsultInfo mConsultInfo;
	/**
	 * True only when the profile's connection field is exactly "1". It picks the button label,
	 * shows or hides the message row and decides which state the toggle sends.
	 */
	private boolean isAttention;
	
	/**
	 * Created lazily and set back to null on dismiss, so each request after a dismissal gets a
	 * fresh dialog.
	 */
	private CustomProgressDialog customProgressDialog;
	
	@Override
	protected int setLayoutResourseID() {
		return R.layout.activity_qr_result_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBar = new BarCenterTitle();
		mBar.setTitle(R.string.content_detail);
		mBar.setClose(true);
		showActionbar(true);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_hospital = (TextView) findViewById(R.id.tv_hospital);
		tv_department = (TextView) findViewById(R.id.tv_department);
		tv_duty = (TextView) findViewById(R.id.tv_duty);
		tv_goodat = (TextView) findViewById(R.id.tv_goodat);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		bt_send_message = (Button) findViewById(R.id.bt_send_message);
		bt_attention = (Button) findViewById(R.id.bt_attention);
		
		ll_doctor_toggle = (LinearLayout) findViewById(R.id.ll_doctor_toggle);
		ll_skill_toggle = (LinearLayout) findViewById(R.id.ll_skill_toggle);
		ll_attention_toggle = (LinearLayout) findViewById(R.id.ll_attention_toggle);
		ll_message_toggle = (LinearLayout) findViewById(R.id.ll_message_toggle);
		detailLl=(LinearLayout)findViewById(R.id.ll_detail);
		
		bt_send_message.setOnClickListener(this);
		bt_attention.setOnClickListener(this);
		detailLl.setOnClickListener(this);
		
		// initData runs after every view lookup because it writes into those views.
		initData();
	}
	
	@Override
	protected View setCustomeActionbar() {
		return mBar.getBarView();
	}

	private void initData(){
		Intent intent = getIntent();
		
		// Without an intent or a profile extra there is nothing to show, so the screen closes
		// before any view is filled.
		if(intent == null) {
			finish();
			return;
		}
		
		mConsultInfo = (ConsultInfo) intent.getSerializableExtra("com.hisun.rentarix.intent.CASIntent.ACTION_CONSULT_INFO");
		if(mConsultInfo == null){
			Log.e("QRResultUI", "user data is null");
			finish();
			return;
		}
		
		isAttention = "1".equals(mConsultInfo.getConnection());
		
		if (mConsultInfo.isDoctor()) {
			ll_doctor_toggle.setVisibility(View.VISIBLE);
			ll_skill_toggle.setVisibility(View.VISIBLE);
		}
		
		// The message row appears only for contacts the user already follows.
		ll_message_toggle.setVisibility(isAttention?View.VISIBLE:View.GONE);
		bt_attention.setText(isAttention?"取消关注":"添加到关注");
		tv_name.setText(mConsultInfo.getName());
		tv_hospital.setText(mConsultInfo.getHosName());
		tv_department.setText(mConsultInfo.getDepart());
		tv_duty.setText(mConsultInfo.getDuty());
		tv_goodat.setText(mConsultInfo.getSpeciality());
		
		CacheManager.inflateHeadFront(mConsultInfo.getPhoto(),iv_head,R.drawable.personal_head);
		Site site =SiteUtil.getInstance().getDoctorDetail();
		// The detail row needs both a configured site URL and a doctor profile. If either is
		// missing, the row is hidden.
		if(site!=null&&!TextUtils.isEmpty(site.getUrl())){
			if(mConsultInfo.isDoctor()){
				detailLl.setVisibility(View.VISIBLE);
			}else{
				detailLl.setVisibility(View.GONE);
			}
		}else{
			detailLl.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.ll_detail:
			Site site =SiteUtil.getInstance().getDoctorDetail();
			// The site is read again at click time and is opened only if WebUtil accepts it.
			if(WebUtil.isValidUrl(site)){
				WebUtil.openWebPage(mConsultInfo.getUserId(),site.getUrl(),site.getParams(),"示例诊所");
			}
			break;
			case R.id.bt_send_message:
				if(mConsultInfo!=null){
					Intent intent = new Intent(PersonDetailUI.this, ChattingUI.class);
					intent.putExtra("recipients", mConsultInfo.getVoipId());
					intent.putExtra("user_mobile", mConsultInfo.getPhone());
					intent.putExtra("contact_user", mConsultInfo.getName());
					intent.putExtra("unread_num", 0);
					startActivity(intent);
				}
				break;
			case R.id.bt_attention:
				// Requires a logged-in owner with a user id. Otherwise the click does nothing and
				// no dialog appears.
				ConsultInfo owner =Global.consultUserInfo();
				if(owner!=null&&!TextUtil.isEmpty(owner.getUserId())){
					startProgressDialog();
					// Sends the opposite of the current state: with isAttention true the request
					// carries "0", and with false it carries "1".
					SLDService.getInstance().updateConnectionState(owner.getUserId(), mConsultInfo.getUserId(), (isAttention?"0":"1"), this);
				}
				break;
		}
	}
	
	private void stopProgressDialog(){
		if(customProgressDialog != null){
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	} 
	
	private void startProgressDialog(){
		if(customProgressDialog == null){
			customProgressDialog = CustomProgressDialog.createDialog(this);
		}

		customProgressDialog.show();
	}

	@Override
	public void onUpdateUI(SLDResponse result) {
		// The dialog is dismissed first so that it closes whatever the reply holds, even a null
		// one.
		stopProgressDialog();
			if(result!=null){
				String error=SCParser.parseErrorCode((String)result.getData());
				String resut =SCParser.parseBodyResult((String) result.getData());
				if(TextUtil.isEmpty(error)){
					if("1".equals(resut)){
						if(mConsultInfo !=null && !TextUtils.isEmpty(mConsultInfo.getVoipId())){
						// isAttention still holds the state from before the toggle, so the local
						// status is written as its opposite; for example, true becomes 0.
						SQLManager.getInstance().updateAttentionInConnectStatus(mConsultInfo.getVoipId(), isAttention ? 0 : 1);
						}
						Intent intent = new Intent("com.hisun.rentarix.action_update_doctor_list");
						sendBroadcast(intent);
						// The screen closes on success rather than refreshing in place, so
						// isAttention never has to be flipped.
						finish();
					}else{
						// Any body other than "1" is shown to the user as it is.
						ToastUtil.showMessage(""+resut);
					}
				}else{
					ToastUtil.showMessage(""+error);
				}
			}
		
	}
}
