/*
 * Builds a DriverAdapter over the received list and passes the search box's text to the adapter's
 * filter on every edit. A row tap or the back button finishes the activity, and only a row tap
 * returns result 10.
 */
package com.velrivik;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrivik.adapter.DriverAdapter;
import com.velrivik.object.DriverObj;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Picker that lists the drivers passed under "DriverListItem" and filters them as the user types.
 * The tapped driver is returned with result 10 under "ResultDriverItem".
 */
public class AddDriverNameListActivity extends Activity {

	
	/**
	 * Static, so the list is shared across instances; each onCreate replaces it.
	 */
	private static ArrayList<DriverObj> DriverListItem;
	
	private EditText editText_search;
	private ListView listView_driver;
	private TextView textView_empty;
	
	private Button button_back;
	
	private DriverAdapter driverAdapter;
	
	public static int RequestCode_CustomizeMessageBox = 999;
	
	private Handler DriverNameHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_driver_name_list);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setFinishOnTouchOutside(false);
		
		// Unchecked cast of the serializable extra, which replaces the static list for every
		// instance.
		DriverListItem = (ArrayList<DriverObj>)getIntent().getSerializableExtra("DriverListItem");
		
		
		textView_empty = (TextView)findViewById(R.id.textView_empty);
		editText_search = (EditText)findViewById(R.id.editText_search);
		listView_driver = (ListView)findViewById(R.id.listView_driver);
		button_back = (Button)findViewById(R.id.button_back);
		
		// The empty view appears whenever the adapter has no rows, for example when the filter
		// matches nothing.
		listView_driver.setEmptyView(textView_empty);
			
		driverAdapter = new DriverAdapter(this,DriverListItem);
	    listView_driver.setAdapter(driverAdapter);
	    
		listView_driver.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The driver is read from the adapter at the tapped position, so it is the
				// filtered row rather than an index into DriverListItem.
				DriverObj selectedDriver = (DriverObj)parent.getItemAtPosition(position);
				
				Intent returnData = new Intent();
				returnData.putExtra("ResultDriverItem", selectedDriver);
				setResult(10, returnData);
				finish();
			}});
		
		editText_search.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is lowercased with the default locale before filtering, for example
				// "Chan" becomes "chan".
				final String text = editText_search.getText().toString().
						toLowerCase(Locale.getDefault());
				
				driverAdapter.filter(text);
			}
			
		});
		
		button_back.setOnClickListener(onClick);
	}
	
	android.view.View.OnClickListener onClick = new android.view.View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			
			if (v.getId() == R.id.button_back)
			{
				// RESULT_CANCELED does not match the 10 that AddDriverJobActivity checks for, so
				// the order's driver stays unchanged.
				Intent returnData = new Intent();
				setResult(Activity.RESULT_CANCELED, returnData);
				finish();
			}
		}
	};
	
	/**
	 * Reloads the adapter from the static list on the UI thread, scrolls to the last row, then
	 * applies the current search text again.
	 */
	private void UpdateDriverName() 
	{
		runOnUiThread(new Runnable() {
			public void run() {
				
				if (DriverListItem.size() > 0)
					driverAdapter.UpdateList(DriverListItem);
				else
					driverAdapter.UpdateList(new ArrayList<DriverObj>());
				
				// Posted so that the selection runs after the list view has taken the new data;
				// with no rows the index is -1.
				listView_driver.post(new Runnable()
				{

					@Override
					public void run() {
						listView_driver.setSelection(driverAdapter.getCount() - 1);
					}
					
				});
				
				final String text = editText_search.getText().toString().
						toLowerCase(Locale.getDefault());
				
				// Filtering again keeps the typed search applied to the reloaded rows.
				driverAdapter.filter(text);
			}
		});
		
		
	}

}
