/*
 * Edits the upload server address, port, service name and device ID kept in shared preferences
 * through Common. onCreate loads the stored values, or their defaults, into four text fields. The
 * save menu item calls SaveSettings, which checks the fields and then asks for a password in a
 * dialog. The four values are written only when the typed password matches SavePwd; a confirmation
 * dialog then finishes the activity with result code 0x0A.
 */
package com.velrivik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ConfigActivity extends AppCompatActivity {

    EditText editText_uploadIp, editText_uploadPort, editText_uploadService, editText_deviceid;
    /**
     * The trimmed dialog input is compared with this value exactly and case-sensitively.
     */
    String SavePwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        editText_uploadIp = (EditText) findViewById(R.id.editText_uploadIp);

        editText_uploadPort = (EditText) findViewById(R.id.editText_uploadPort);

        editText_uploadService = (EditText) findViewById(R.id.editText_uploadService);

        editText_deviceid = (EditText) findViewById(R.id.editText_deviceid);

        // Each field shows the stored value, or the matching default from Common when the key has
        // never been saved.
        editText_uploadIp.setText(Common.GetString_SharedPreferences(ConfigActivity.this, Common.SP_uploadIP, Common.SP_uploadIP_default));
        editText_uploadPort.setText(Common.GetString_SharedPreferences(ConfigActivity.this, Common.SP_uploadPort, Common.SP_uploadPort_default));
        editText_uploadService.setText(Common.GetString_SharedPreferences(ConfigActivity.this, Common.SP_uploadService, Common.SP_uploadService_default));
        editText_deviceid.setText(Common.GetString_SharedPreferences(ConfigActivity.this, Common.SP_DeviceID, Common.SP_DeviceID_default));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_config, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save_config) {
            SaveSettings(ConfigActivity.this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void SaveSettings(final Activity activity) {
        // The four values are read and trimmed once, before the password dialog opens, and these
        // final locals are what gets saved, so edits made while the dialog is up are not stored.
        final String ipAddress = editText_uploadIp.getText().toString().trim();
        final String portStr = editText_uploadPort.getText().toString().trim();
        final String serviceName = editText_uploadService.getText().toString().trim();
        final String deviceId = editText_deviceid.getText().toString().trim();


        // IP, service name and device ID must be non-empty. An empty port means the default one;
        // any other port must be digits in range.
        if (TextUtils.isEmpty(ipAddress) || TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(deviceId)) {
            Common.ShowMessageBox(getString(R.string.msg_config_empty), activity);
            return;
        } else if (!TextUtils.isEmpty(portStr)) {
            // Valid TCP ports run from 1 to 65535. For example, "0", "70000" or "80a" shows a
            // message and nothing is saved.
            if (!TextUtils.isDigitsOnly(portStr) || portStr.length() > 5 || Integer.parseInt(portStr) < 1 || Integer.parseInt(portStr) > 65535) {
                Common.ShowMessageBox(getString(R.string.msg_invalid_port), activity);
                return;
            }
        }

        final EditText editText = new EditText(this);
        editText.setHint(getString(R.string.textView_password));
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The positive button gets a null listener here and its real listener is attached after
        // show(), which keeps the dialog open after a wrong password instead of letting the
        // builder close it on any click.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.msg_config_validation_title))
                .setView(editText)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.button_ok), null)
                .setNegativeButton(getString(R.string.button_cancel), null);
        final AlertDialog alert = builder.create();
        alert.show();

        // getButton returns the button only once the dialog has been shown, so this must stay
        // after alert.show().
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editText.getText().toString().trim().equals(SavePwd)) {
                    // Keys and values are matched by index, so both arrays must list the four
                    // settings in the same order; the port is stored as the trimmed text, not as a
                    // number.
                    String[] storeFields = new String[]{Common.SP_uploadIP, Common.SP_uploadPort, Common.SP_uploadService, Common.SP_DeviceID};
                    String[] storeData = new String[]{ipAddress, portStr, serviceName, deviceId};
                    Common.SaveString_SharedPreferences(activity, storeFields, storeData);

                    TextView tmpContent = new TextView(getApplicationContext());
                    tmpContent.setText(getString(R.string.msg_update_success));
                    tmpContent.setGravity(Gravity.CENTER);
                    tmpContent.setTextSize(20F);
                    tmpContent.setTextColor(Color.BLACK);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(ConfigActivity.this);
                    builder.setTitle(getString(R.string.title_confirm));
                    builder.setView(tmpContent)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                // Result code 0x0A is set only on this path, after the values were
                                // saved; the password dialog, still open under this one, is
                                // dismissed before the activity finishes.
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent result = new Intent();
                                    setResult(0x0A, result);
                                    alert.dismiss();
                                    finish();
                                }
                            });

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                } else {
                    // A wrong password shows a message and leaves the password dialog open for
                    // another try.
                    Common.ShowMessageBox(getString(R.string.msg_invalid_password), ConfigActivity.this);
                }
            }
        });

        // Cancel only closes the password dialog; nothing has been written at this point.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }
}
