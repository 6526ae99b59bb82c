/*
 * Shows one order passed as "SelectedOrderObj" and lets the user choose a vehicle type and a head
 * driver, then saves the assignment through the "UpdateDriver" web service. Tapping the driver
 * icon calls "GetHeadDriverListByVtype" on a background thread for the selected vehicle type and
 * opens AddDriverNameListActivity with the parsed list. The chosen driver comes back through
 * onActivityResult and is written into the static OrderItem. Confirm opens a confirmation box,
 * whose result 10 starts the save, and a successful save finishes this activity with result 10.
 */
package com.velrivik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrivik.object.DriverObj;
import com.velrivik.object.OrderObj;

import java.util.ArrayList;

public class AddDriverJobActivity extends Activity {
	
	/**
	 * Compared with each lookup reply body so that an unchanged reply reuses DriverList instead of
	 * being parsed again; reset to "" in onCreate.
	 */
	private String previousDriverList;
	/**
	 * Set once in onCreate from whether the incoming order already had a driverId, and sent as "1"
	 * or "0" in the isEdit field; picking a new driver later does not change it.
	 */
	private boolean isEditJob = false;
	public TextView txtView_orderRef, txtView_customerName, 
					txtView_Loc, txtView_driverName;

	public LinearLayout linearLayout_editRemark;
	
	private Spinner spinner_carType;
	public EditText editView_editRemark;
	
	public ImageView imgView_edit_driverName;
	
	public Button btn_addConfirm, btn_addCancel;
	
	/**
	 * Order being edited; the spinner listener and the picker result change its fields in place,
	 * and both network threads read it.
	 */
	public static OrderObj OrderItem;
	
	private ArrayList<DriverObj> DriverList = new ArrayList<DriverObj>();
	
	/**
	 * Request code 999 makes a result of 10 start the save, while 998 is used for plain error
	 * boxes whose result onActivityResult ignores.
	 */
	public static int RequestCode_AddDriverNameListActivity = 1;
	public static int RequestCode_CustomizeMessageBox = 999;
	public static int RequestCode_CustomizeMessageBox_2 = 998;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_driver_job);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setFinishOnTouchOutside(false);
		
		previousDriverList = "";
		
		DriverList = new ArrayList<DriverObj>();
		
		// The extra must be present, because OrderItem is dereferenced just below without a check.
		OrderItem = (OrderObj)getIntent().getSerializableExtra("SelectedOrderObj");
		
		linearLayout_editRemark = (LinearLayout)findViewById(R.id.linearLayout_editRemark);
		
		txtView_orderRef = (TextView)findViewById(R.id.txtView_orderRef);
		txtView_customerName =  (TextView)findViewById(R.id.txtView_customerName);
		txtView_Loc = (TextView)findViewById(R.id.txtView_Loc);
		txtView_driverName = (TextView)findViewById(R.id.txtView_driverName);
		
		spinner_carType = (Spinner)findViewById(R.id.spinner_carType);
		
		editView_editRemark = (EditText)findViewById(R.id.editView_editRemark);
		
		imgView_edit_driverName = (ImageView)findViewById(R.id.imgView_edit_driverName);
		
		btn_addCancel = (Button)findViewById(R.id.btn_addCancel);
		btn_addConfirm = (Button)findViewById(R.id.btn_addConfirm);
		
		txtView_orderRef.setText(OrderItem.orderRef);
		txtView_customerName.setText(OrderItem.customerName);
		txtView_Loc.setText(OrderItem.loc);
		txtView_driverName.setText(OrderItem.driverName + "\n" + OrderItem.driverNameChi);
		
		// An empty driverId means a new assignment, so the remark row is hidden and isEdit is sent
		// as "0".
		if (TextUtils.isEmpty(OrderItem.driverId))
		{
			isEditJob = false;
			linearLayout_editRemark.setVisibility(LinearLayout.GONE);
		}
		else
		{
			isEditJob = true;
			linearLayout_editRemark.setVisibility(LinearLayout.VISIBLE);
		}
		
		imgView_edit_driverName.setOnClickListener(onClick);
		
		btn_addCancel.setOnClickListener(onClick);
		btn_addConfirm.setOnClickListener(onClick);
		
		// The adapter is backed by OrderItem.vtypeItemList, so spinner positions index straight
		// into that list in itemSelected.
		ArrayAdapter<String> pltTypeList = new ArrayAdapter<String>(this, R.layout.spinner_content, OrderItem.vtypeItemList);
		pltTypeList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_carType.setAdapter(pltTypeList);
		spinner_carType.setOnItemSelectedListener(itemSelected);
		
		// Asks for the first vehicle type, and itemSelected copies it into OrderItem.selectedVType
		// for the driver lookup.
		if (OrderItem.vtypeItemList.size() > 0)
			spinner_carType.setSelection(0);
	}
	
	android.view.View.OnClickListener onClick = new android.view.View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			HideSoftKeyboard();
			
			if (v.getId() == R.id.imgView_edit_driverName)
			{
				// A non-cancellable dialog blocks input while the lookup runs, and each result
				// branch below dismisses it.
				final ProgressDialog pdialog = new ProgressDialog(AddDriverJobActivity.this);
				pdialog.setCancelable(false);
				pdialog.setMessage(getString(R.string.msg_processing));
				pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pdialog.show();	
				
				Thread networkThread = new Thread() {
	                @Override
	                public void run() {
				
				// The login name comes from shared preferences and is paired by index with the
				// currently selected vehicle type.
				String[] StoreFields = {Common.SP_LoginName,
   				 					 "Vtype"};
				String[] StoreData = {Common.GetString_SharedPreferences(AddDriverJobActivity.this, Common.SP_CurrentLogin, ""),
		 					 OrderItem.selectedVType};
				
				String returnResult = Common.ConnectWebService(AddDriverJobActivity.this, "GetHeadDriverListByVtype", StoreFields, StoreData);
				// A reply that contains "ERROR" in any case, or is 7 characters or fewer, is shown
				// as the error text.
				if ((returnResult.toUpperCase().contains("ERROR"))
						|| (returnResult.length() <= 7))
				{
					pdialog.dismiss();
					Common.ShowMessageActivity(AddDriverJobActivity.this, 
							getString(R.string.msg_error_title),
							returnResult, 
							getString(R.string.dialog_str_ok),
							10, "", 0,
							2, RequestCode_CustomizeMessageBox_2);
				}
				// A successful response starts with "SUCCESS" followed by the driver list data
				else if (returnResult.toUpperCase().trim().substring(0, 7).equals("SUCCESS"))
				{
					// Drops the 7-character prefix, so "SUCCESS" followed by the list data leaves
					// only the data for GetAllDriverList.
					String supReturnResult = returnResult.substring(7);
					
					// The reply is parsed only when it differs from previousDriverList. Otherwise
					// the DriverList already held is reused.
					if (!supReturnResult.equals(previousDriverList))
					{
						DriverList = Common.GetAllDriverList(supReturnResult);
					}
					
					// An empty parsed list shows the no-driver message instead of opening the
					// picker.
					if (DriverList.size() > 0)
					{
						pdialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						intent.setClass(AddDriverJobActivity.this, AddDriverNameListActivity.class);
						
						// Passed under "DriverListItem", the key that AddDriverNameListActivity
						// reads.
						intent.putExtra("DriverListItem", DriverList);
						startActivityForResult(intent, RequestCode_AddDriverNameListActivity);
					}
					else
					{
						pdialog.dismiss();
						Common.ShowMessageActivity(AddDriverJobActivity.this, 
								getString(R.string.msg_error_title),
								getString(R.string.msg_no_driver_list), 
								getString(R.string.dialog_str_ok),
								10, "", 0,
								2, RequestCode_CustomizeMessageBox_2);
					}
				}
				else
				{
					pdialog.dismiss();
					Common.ShowMessageActivity(AddDriverJobActivity.this, 
							getString(R.string.msg_error_title),
							returnResult, 
							getString(R.string.dialog_str_ok),
							10, "", 0,
							2, RequestCode_CustomizeMessageBox_2);
				}
				}
		};
		networkThread.start();
							}
			else if (v.getId() == R.id.btn_addCancel)
			{
				Intent returnData = new Intent();
				setResult(Activity.RESULT_CANCELED, returnData);
				finish();
			}
			else if (v.getId() == R.id.btn_addConfirm)
			{
				// The driverId comes either from the incoming order or from a driver picked in
				// AddDriverNameListActivity; without one, only an error box is shown.
				if (!TextUtils.isEmpty(OrderItem.driverId))
				{
					Common.ShowMessageActivity(AddDriverJobActivity.this, 
							getString(R.string.title_confirm),
							getString(R.string.msg_update_order_confirmation), 
							getString(R.string.dialog_str_ok),
							10, getString(R.string.dialog_str_cancel), 0,
							2, RequestCode_CustomizeMessageBox);
				}
				else
				{
					Common.ShowMessageActivity(AddDriverJobActivity.this, 
							getString(R.string.msg_error_title),
							getString(R.string.msg_driver_name_empty), 
							getString(R.string.dialog_str_ok),
							10, "", 0,
							2, RequestCode_CustomizeMessageBox_2);
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Results for 998 match neither branch and are ignored.
		if (requestCode == RequestCode_CustomizeMessageBox)
		{
			// 10 is the code given to the OK button in ShowMessageActivity, so cancelling the
			// confirmation box does nothing.
			if (resultCode == 10)
			{
				final ProgressDialog pdialog = new ProgressDialog(AddDriverJobActivity.this);
				pdialog.setCancelable(false);
				pdialog.setMessage(getString(R.string.msg_saveing));
				pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pdialog.show();	
				
				Thread networkThread = new Thread() {
		                @Override
		                public void run() {
				
					// These field names are paired by index with the five StoreData entries below.
					String[] StoreFields = {Common.SP_LoginName,
											"DriverId",
											"JobNo",
											"remark ",
											"isEdit "};
					String[] StoreData = new String[5];
					StoreData[0] = Common.GetString_SharedPreferences(AddDriverJobActivity.this, Common.SP_CurrentLogin, "");
					StoreData[1] = OrderItem.driverId;
					StoreData[2] = OrderItem.orderRef;
					StoreData[3] = editView_editRemark.getText().toString().trim();
					StoreData[4] = isEditJob ? "1" : "0";
					
					String returnResult = Common.ConnectWebService(AddDriverJobActivity.this, "UpdateDriver", StoreFields, StoreData);
					// Only the exact word SUCCESS, after trimming and in any case, counts as
					// saved; any other reply is shown and the activity stays open.
					if (!returnResult.toUpperCase().trim().equals("SUCCESS"))
					{
						pdialog.dismiss();
						Common.ShowMessageActivity(AddDriverJobActivity.this, 
								getString(R.string.msg_error_title),
								returnResult, 
								getString(R.string.dialog_str_ok),
								10, "", 0,
								2, RequestCode_CustomizeMessageBox_2);
					}
					else
					{
						Intent returnData = new Intent();
						// Result 10 tells the caller that the assignment was saved.
						setResult(10, returnData);
						pdialog.dismiss();
						finish();
					}
		                }
		};
			networkThread.start();
			}
		}
		else if (requestCode == RequestCode_AddDriverNameListActivity)
		{
			if (resultCode == 10)
			{
				// Copies the picked driver's id and both names into OrderItem, so Confirm passes
				// its driverId check and the save sends the new id.
				DriverObj resultDriverItem = (DriverObj)data.getSerializableExtra("ResultDriverItem");
				
				
				OrderItem.driverId = resultDriverItem.driverId;
				OrderItem.driverName = resultDriverItem.driverEng;
				OrderItem.driverNameChi = resultDriverItem.driverChi;
				
				txtView_driverName.setText(OrderItem.driverName + "\n" + OrderItem.driverNameChi);
			}
		}
	}
	
	private void HideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      INPUT_METHOD_SERVICE);
		// Uses the remark field's window token, which belongs to this activity's window whether or
		// not the remark row is visible.
		imm.hideSoftInputFromWindow(editView_editRemark.getWindowToken(), 0);
	}
	
	AdapterView.OnItemSelectedListener itemSelected = new 
			AdapterView.OnItemSelectedListener()
			{
				@Override
				    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
				    {
					Spinner spinner = (Spinner) parent;
					
					if (spinner.getId() == R.id.spinner_carType)
					{
						// The position indexes vtypeItemList directly, because the adapter was
						// built from the same list.
						OrderItem.selectedVType = OrderItem.vtypeItemList.get(position);
					}
				    }
				    public void onNothingSelected(AdapterView<?> parent) {}
			};
	
}
