/*
 * Lists orders fetched from a web service for the logged-in user, narrowed by an order-type
 * spinner and a search box through OrderAdapter.filter. onRefresh runs the fetch on a worker
 * thread, then swaps the adapter's data and reapplies the current filter on the UI thread. While
 * that runs, the enableFunction flag blocks item taps, menu actions and the back-key logout.
 * Tapping an order opens AddDriverJobActivity for a result, and its return triggers another
 * refresh. The caller gets result 0x01 for logout and 0x00 for exit.
 */
package com.velrivik;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrivik.adapter.OrderAdapter;
import com.velrivik.object.OrderObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DriverJobListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipe_refresh_layout;
    private OrderAdapter orderAdapter;
    public Spinner spinner_orderType;
    public EditText editText_search;

    /**
     * Holds the list being built by the current refresh; the worker thread replaces it and the UI
     * thread then hands it to the adapter.
     */
    ArrayList<OrderObj> tmpOrderObj = new ArrayList<>();
    /**
     * False while a refresh runs; it is static, so the value is shared by every instance of this
     * activity.
     */
    private static Boolean enableFunction = true;
    private String previousDriverList;
    public TextView txtView_carType, txtView_licensePlateNumber;
    private Handler DOHandler = new Handler();
    public ListView listvew_invoiceList;
    /**
     * Spinner labels, with positions 0 to 2 being all, not assigned and assigned; filter receives
     * the label text itself, not the position.
     */
    public static List<String> typeList;
    /**
     * Request code used when opening AddDriverJobActivity; onActivityResult compares against it.
     */
    public static int RequestCode_AddDriverJobActivity = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_job_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        editText_search = (EditText) findViewById(R.id.editText_search);

        listvew_invoiceList = (ListView) findViewById(R.id.listvew_invoiceList);

        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);

        spinner_orderType = (Spinner) findViewById(R.id.spinner_orderType);

        typeList = new ArrayList<String>();
        typeList.add(getString(R.string.txt_all));
        typeList.add(getString(R.string.txt_not_assigned));
        typeList.add(getString(R.string.txt_assigned));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_orderType.setAdapter(spinnerArrayAdapter);

        spinner_orderType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String type = typeList.get(position);
                // The search text is lowercased with the default locale in each place filter is
                // called, so filter always gets lowercase text.
                String text = editText_search.getText().toString().toLowerCase(Locale.getDefault());
                orderAdapter.filter(text, type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        orderAdapter = new OrderAdapter(this, tmpOrderObj);
        listvew_invoiceList.setAdapter(orderAdapter);
        listvew_invoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps are ignored while a refresh is replacing the adapter data.
                if (enableFunction == true) {
                    OrderObj selectedOrder = (OrderObj) parent.getItemAtPosition(position);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The tapped order goes to AddDriverJobActivity as the SelectedOrderObj extra,
                    // and its result comes back through onActivityResult.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(DriverJobListActivity.this, AddDriverJobActivity.class);
                    intent.putExtra("SelectedOrderObj", selectedOrder);
                    startActivityForResult(intent, RequestCode_AddDriverJobActivity);
                }
            }
        });

        editText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters again with the spinner's current label, so the search and type
                // filters always apply together.
                String type = spinner_orderType.getSelectedItem().toString();
                String text = editText_search.getText().toString().toLowerCase(Locale.getDefault());
                orderAdapter.filter(text, type);
            }
        });

        // The first load happens here, so the list is fetched as soon as the activity is created.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void Logout() {
        TextView tmpContent = new TextView(this);
        tmpContent.setText(getString(R.string.msg_logout_confirmation));
        tmpContent.setGravity(Gravity.LEFT);
        tmpContent.setTextSize(20F);
        tmpContent.setTextColor(Color.BLACK);
        tmpContent.setPadding(30, 10, 30, 10);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title adds the stored current login name after the action label.
        builder.setTitle(getString(R.string.action_logout) + " - " + Common.GetString_SharedPreferences(DriverJobListActivity.this, Common.SP_CurrentLogin, ""))
                .setView(tmpContent)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final ProgressDialog pdialog = new ProgressDialog(DriverJobListActivity.this);
                        pdialog.setCancelable(false);
                        pdialog.setMessage(getString(R.string.msg_checking));
                        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pdialog.show();

                        // The worker thread sets result 0x01, the same code the logout menu item
                        // returns, then closes the progress dialog and the activity.
                        Thread networkThread = new Thread() {
                            @Override
                            public void run() {
                                Intent result = new Intent();
                                setResult(0x01, result);
                                pdialog.dismiss();
                                finish();
                            }
                        };
                        networkThread.start();
                    }
                })
                .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    // Cancel does nothing beyond the dialog closing itself.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_orderlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu choices are ignored during a refresh, and the call still reaches the superclass
        // either way.
        if (enableFunction == true) {
            int id = item.getItemId();

            // The logout menu item finishes at once with 0x01, without the confirmation that the
            // back key shows.
            if (id == R.id.action_logout) {
                Intent result = new Intent();
                setResult(0x01, result);
                finish();
            } else if (id == R.id.action_exit) {
                Intent result = new Intent();
                setResult(0x00, result);
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // The flag is cleared on the UI thread before the worker starts, so taps and menu actions
        // are blocked from the first moment.
        enableFunction = false;

        Thread newThread = new Thread() {
            @Override
            public void run() {
                // The worker thread cannot touch views, so the refresh spinner is started through
                // runOnUiThread.
                if (swipe_refresh_layout != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipe_refresh_layout.setRefreshing(true);
                        }
                    });

                // Starting from an empty list means any failed fetch ends with an empty list on
                // screen.
                tmpOrderObj = new ArrayList<OrderObj>();

                String[] StoreFields = new String[]{Common.SP_LoginName};
                // The web service call GetHeadDriverJobList gets the current login under the
                // SP_LoginName field and returns its response as text.
                String[] StoreData = new String[]{Common.GetString_SharedPreferences(DriverJobListActivity.this, Common.SP_CurrentLogin, "")};
                String returnResult = Common.ConnectWebService(DriverJobListActivity.this, "GetHeadDriverJobList", StoreFields, StoreData);

                // A response counts as an error if it contains "error" in any case anywhere, or if
                // it has 7 characters or fewer, so a bare "SUCCESS" is shown as an error.
                if (!returnResult.toUpperCase().contains("ERROR") && returnResult.length() > 7) {
                    // The first seven characters, uppercased, must read SUCCESS; for "Success"
                    // followed by order data, everything from index 7 on is parsed by
                    // Common.GetAllOrderList.
                    if (returnResult.toUpperCase().trim().substring(0, 7).equals("SUCCESS")) {
                        String supReturnResult = returnResult.substring(7);

                        tmpOrderObj = Common.GetAllOrderList(supReturnResult);
                    } else
                        Common.ShowMessageDialogOnUiThread(DriverJobListActivity.this, getString(R.string.msg_error_title), returnResult, 20, Gravity.NO_GRAVITY);
                } else
                    Common.ShowMessageDialogOnUiThread(DriverJobListActivity.this, getString(R.string.msg_error_title), returnResult, 20, Gravity.NO_GRAVITY);

                if (swipe_refresh_layout != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // orderList and arraylist receive the same orders in two separate
                            // lists, and filter is then called with the current spinner label and
                            // search text, so the new data is shown under the user's current
                            // filter.
                            orderAdapter.orderList = tmpOrderObj;
                            orderAdapter.arraylist = new ArrayList<OrderObj>();
                            orderAdapter.arraylist.addAll(orderAdapter.orderList);
                            orderAdapter.notifyDataSetChanged();

                            String type = spinner_orderType.getSelectedItem().toString();
                            String text = editText_search.getText().toString().toLowerCase(Locale.getDefault());
                            orderAdapter.filter(text, type);

                            swipe_refresh_layout.setRefreshing(false);
                            // The UI is re-enabled only here, after the new data is in the
                            // adapter.
                            enableFunction = true;
                        }
                    });
            }
        };
        newThread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from AddDriverJobActivity reloads the list, whatever the result code.
        if (requestCode == RequestCode_AddDriverJobActivity)
            onRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed; it opens the logout confirmation only when no refresh
                // is running, and otherwise it does nothing.
                if (enableFunction == true)
                    Logout();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
