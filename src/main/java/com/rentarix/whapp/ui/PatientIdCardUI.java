/*
 * Lets the signed-in user pick one of the hospital patient records tied to their ID card and bind
 * it to their local consult profile. The list comes from the "hisInfo" intent extra, or else from
 * a server query keyed by the stored user's ID card number. Tapping a row stores it in mHisObj and
 * starts a chain of requests whose replies all arrive in onUpdateUI, which dispatches on the
 * request path. An existence check comes first, followed by either a full save or a card-only
 * update. A "1" reply to either of those updates the local record, returns the ID number to the
 * caller and closes the screen.
 */
package com.rentarix.whapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.bean.ConsultInfo;
import com.rentarix.whapp.bean.HisInfo;
import com.rentarix.whapp.service.SLDService;
import com.rentarix.whapp.sqlite.SQLManager;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;
import com.rentarix.whapp.util.SCParser;
import com.rentarix.whapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PatientIdCardUI extends SLDBaseActivity implements OnItemClickListener{
    
    private ListView mPatientLv;
    private PatientIdCardAdapter mPatientIdCardAdapter;
    /**
     * Current user's profile, loaded from the local database. Its phone, ID card number and As_id
     * drive saving, querying and the default-card marker.
     */
    private ConsultInfo mConsultInfoObj;
    /**
     * Row chosen in onItemClick. The later replies all act on it, so it must be set before the
     * existence check is sent.
     */
    private HisInfo mHisObj;
    private List<HisInfo> mHisInfosList;
    private String mIDCard;
    
    @Override
    protected int setLayoutResourseID() {
        return R.layout.activity_patient_idcard;
    }
    
    @Override
	public void onUpdateUI(SLDResponse result) {
    	// Nothing can be parsed without a string payload, so such replies are ignored.
    	if(result == null || result.getData() == null) 
    		return;
		String error = SCParser.parseErrorCode((String) result.getData());
		String resutl = SCParser.parseBodyResult((String) result.getData());
		// A server error code ends handling for every request type, after closing the dialog and
		// showing the code.
		if(!TextUtils.isEmpty(error)){
			closedLoadingDialog();
			ToastUtil.showMessage(""+error);
			return;
		}
		if("icallserver/app/whApi/isExistPatientInfo".equals(result.getMethod())){
			// Result "0" means the card is not yet registered, so the full patient record is saved
			// along with the user's phone. If there is no phone, nothing is sent.
			if(!TextUtils.isEmpty(resutl) && resutl.equals("0")){
				String userPhone = mConsultInfoObj != null ? mConsultInfoObj.getPhone() : null;
				if(!TextUtils.isEmpty(userPhone)){
					commitServer(mHisObj, userPhone);
				}
			}else if(!TextUtils.isEmpty(resutl) && resutl.equals("1")){
				//仅更新卡信息
				if(mHisObj != null && !TextUtils.isEmpty(mHisObj.getAsSfzh())){
					// Result "1" means the card already exists, so only the ID number, record id
					// and gflb are sent.
					SLDService.getInstance().doUpdateCard(mHisObj.getAsSfzh(),mHisObj.getId(),mHisObj.getGflb(),this);
				}
			}
		}else if("icallserver/app/whApi/queryHisPatientByCard".equals(result.getMethod())){
			closedLoadingDialog();
			if( result.getData() != null){
				// Parsed records are appended to whatever the adapter already holds. A null parse
				// leaves the list unchanged.
				mHisInfosList = SCParser.parseHisInfo((String)result.getData());
				if(mHisInfosList != null){
					mPatientIdCardAdapter.addHisInfo(mHisInfosList);
				}
			}else{
				ToastUtil.showMessage("2131296551，"+(String)result.getData());
				finish();
			}
		}else if("icallserver/app/whApi/updatePatientIdByIdCard".equals(result.getMethod())){
			closedLoadingDialog();
			if(!TextUtils.isEmpty(resutl) && resutl.equals("1")){
				// On success the local consult profile is updated from the chosen record before
				// the screen returns its ID number.
				SQLManager.getInstance().updateConsultInfoByHis(mHisObj);
				setResultToIntent(mHisObj.getAsSfzh());
			}else{
				ToastUtil.showMessage(R.string.handover_failure);
			}
		}else if("icallserver/app/whApi/savePatientInfo".equals(result.getMethod())){
			closedLoadingDialog();
			if(!TextUtils.isEmpty(resutl) && resutl.equals("1")){
				SQLManager.getInstance().updateConsultInfoByHis(mHisObj);
				setResultToIntent(mHisObj.getAsSfzh());
				// Unlike the card-only update, a new save also broadcasts the people-update
				// action, which this screen itself registers for in onCreate.
				sendBroadcast(new Intent("com.hisun.rentarix.action_intent_update_people"));
				ToastUtil.showMessage(R.string.img_save_success);
			}else{
				ToastUtil.showMessage(R.string.save_info_failure);
			}
		}
		
	}

    @Override
    protected void onActionbarBack(View v) {
    	super.onActionbarBack(v);
    	finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
         showActionbar(true);
         setActionbarTitle(R.string.patient_id_card);
       
        mPatientLv = (ListView)findViewById(R.id.card_listview);
        mPatientLv.setOnItemClickListener(this);
        mPatientIdCardAdapter = new PatientIdCardAdapter();
        mPatientLv.setAdapter(mPatientIdCardAdapter);
        mConsultInfoObj = SQLManager.getInstance().queryConsultUserInfo();
        Intent intent = getIntent();
        // A list handed in by the caller takes priority. The server is queried only when no list
        // is given and the stored user has an ID card number.
        if(getIntent().hasExtra("hisInfo")){
            mHisInfosList = (List<HisInfo>) intent.getSerializableExtra("hisInfo");
        }
        if(mHisInfosList != null){
			mPatientIdCardAdapter.addHisInfo(mHisInfosList);
		}else{
			mIDCard = mConsultInfoObj != null ? mConsultInfoObj.getIdCard() : null;
		    if(mConsultInfoObj != null && !TextUtils.isEmpty(mIDCard)){
		    	queryHisInfo();
		    }
		}
        registerReceiver(new String[]{"com.hisun.rentarix.action_intent_update_people"});
    }

    class PatientIdCardAdapter extends BaseAdapter{

        private ArrayList<HisInfo> results = new ArrayList<HisInfo>();

        /**
         * Appends rather than replaces, and refreshes the list only when at least one record was
         * added. Null or empty input does nothing.
         */
        public void addHisInfo(List<HisInfo> hisInfos){
        		if(hisInfos == null || hisInfos.size() <= 0)
        				return;
        		for(HisInfo mHisInfo : hisInfos){
        			 results.add(mHisInfo);
        		}
        		notifyDataSetChanged();
        }
        
        public void clean(){
            if(results != null){
                results.clear();
            }
        }
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated once and then reused through the ViewHolder tag, so the
            // findViewById lookups are not repeated.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = getInflate().inflate(R.layout.item_patient_idcard,null);
                holder.mRadioButton = (ImageView)convertView.findViewById(R.id.checkBox);
                holder.patientCardNum = (TextView)convertView.findViewById(R.id.patientCardNum);
                holder.patientName = (TextView)convertView.findViewById(R.id.patientName);
                holder.medicalInsurance = (TextView)convertView.findViewById(R.id.medical_insurance);
                holder.defaultCard = (TextView)convertView.findViewById(R.id.default_card);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            HisInfo hisInfo = (HisInfo) getItem(position);
            // The row whose id equals the profile's As_id gets the selected icon and the default
            // label. With no As_id, neither view is touched.
            if(mConsultInfoObj != null && !TextUtils.isEmpty(mConsultInfoObj.getAs_id())){
            	 if(mConsultInfoObj.getAs_id().equals(hisInfo.getId())){
                     holder.mRadioButton.setBackgroundResource(R.drawable.pitch_on);
                     holder.defaultCard.setVisibility(View.VISIBLE);
                 }else{
                     holder.defaultCard.setVisibility(View.GONE);
                 }
            }
           
            holder.patientCardNum.setText(hisInfo.getId());
            holder.patientName.setText(hisInfo.getXm());
            holder.medicalInsurance.setText(hisInfo.getGflb());
            return convertView;
        }

        class ViewHolder{
            public  ImageView mRadioButton;
            public TextView patientCardNum;
            public TextView patientName;
            public TextView medicalInsurance;
            public TextView defaultCard;
        }
    }
    
    /**
     * Shows the loading dialog before querying by mIDCard. The reply is handled in onUpdateUI.
     */
    private void queryHisInfo(){
    	showLoadingDialog();
    	SLDService.getInstance().doQueryHisMe(mIDCard,this);
    }
    
    /**
     * 把数据提交服务器保存
     * @param hisInfo
     */
    private void commitServer(HisInfo hisInfo, String userPhone){
   		SLDService.getInstance().doSavedHisMe(hisInfo.getId(),hisInfo.getAsSfzh(), hisInfo.getXm(), hisInfo.getXb(), hisInfo.getRq(),
				hisInfo.getMz(),hisInfo.getXxzz(),userPhone,hisInfo.getGflb(),this);
    }
    
    /**
     * 操作结束后设置返回数据 并关闭界面
     * @param idCard
     */
    private void setResultToIntent(String idCard){
    	// An empty ID number returns RESULT_CANCELED with no data, while a non-empty one returns
    	// RESULT_OK carrying it under "IDCard". The screen finishes in both cases.
    	if(TextUtils.isEmpty(idCard)){
    		setResult(RESULT_CANCELED, null);
    	}else{
    		Intent in = new Intent();
    		in.putExtra("IDCard", idCard);
    		setResult(RESULT_OK, in);
    	}
    	finish();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	// Rows without an ID number start no request, though mHisObj is still overwritten with
    	// them.
    	mHisObj = ((HisInfo)mPatientIdCardAdapter.getItem(position));
    	if(mHisObj != null && !TextUtils.isEmpty(mHisObj.getAsSfzh())){
    		showLoadingDialog();
    		// 先验证卡唯一性
    		SLDService.getInstance().doCardExist(mHisObj.getAsSfzh(),this);
    	}
    }
    
}
