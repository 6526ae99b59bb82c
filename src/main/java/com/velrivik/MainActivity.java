/*
 * Login screen: on creation it prepares storage folders, links the two checkboxes so that
 * auto-login implies saving credentials, and restores saved credentials from shared preferences,
 * logging in automatically when asked. Login sends encoded credentials to a web service on a
 * background thread. A reply starting with "SUCCESS" stores the preference flags and opens the job
 * list for a result. That result clears the current-login entries and then either finishes or
 * turns auto-login off. Permission results chain the storage, camera and location requests, and
 * (re)create folders as permissions are granted.
 */
package com.velrivik;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;

public class MainActivity extends AppCompatActivity
{
/**
 * Permission request codes, matched in onRequestPermissionsResult.
 */
private static final int RequestCode_WriteExternalStorage=800;
private static final int RequestCode_Camera=700;
private static final int RequestCode_Location=900;
/**
 * Request code for the job list; onActivityResult matches it.
 */
public static int RequestCode_DriverJobListActivity=1;

private EditText editText_userName;
private EditText editText_userPassword;
private CheckBox checkBox_saveIdPwd;
private CheckBox checkBox_autoLogin;
private Button button_login;
private ImageView imageView;


@Override
protected void onCreate(Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_main);
setTitle(getString(R.string.title_main));
setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

// Images folder is only reset here when storage is already granted; otherwise the reset happens in
// the camera branch after the permission chain.
if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
{
ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},RequestCode_WriteExternalStorage);
}
else
{
File file=new File(Common.ImagesFolder);

if(!file.exists())
{
file.mkdirs();
}
else
{
// Emptied on each start, then mkdirs runs so the path exists again.
Common.DeleteDirectory(file);
file.mkdirs();
}

}
// Root and log folders are created whatever the permission state; mkdirs results are ignored.
File file=new File(Common.RootFolder);
if(!file.exists())
{
file.mkdirs();
}

file=new File(Common.LogFolder);
if(!file.exists())
{
file.mkdirs();
}


editText_userName=(EditText)findViewById(R.id.editText_userName);
editText_userPassword=(EditText)findViewById(R.id.editText_userPassword);
checkBox_saveIdPwd=(CheckBox)findViewById(R.id.checkBox_saveIdPwd);
checkBox_autoLogin=(CheckBox)findViewById(R.id.checkBox_autoLogin);
button_login=(Button)findViewById(R.id.button_login);
imageView=(ImageView)findViewById(R.id.imageView);

imageView.setOnLongClickListener(new View.OnLongClickListener()
{
@Override
public boolean onLongClick(View v)
{
Common.ShowToastOnUiThread(MainActivity.this,getString(R.string.textView_appVersion)+Common.getAppVersion(MainActivity.this));
// Returning false leaves the long click unconsumed.
return false;
}
});


button_login.setOnClickListener(listener);

// With the next listener this keeps the rule "auto-login checked implies save checked". The calls
// cannot loop: unchecking save sets auto to false, and this listener does nothing for an unchecked
// box.
checkBox_autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
{
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
{
if(buttonView.isChecked())
{
checkBox_saveIdPwd.setChecked(true);
}
}
});

checkBox_saveIdPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
{
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
{
if(!buttonView.isChecked())
{
checkBox_autoLogin.setChecked(false);
}
}
});

// Flags are stored as strings, with "1" meaning on.
String saveIdPwd=Common.GetString_SharedPreferences(this,Common.SP_SaveIdPwd,Common.SP_SaveIdPwd_default);
String autoLogin=Common.GetString_SharedPreferences(this,Common.SP_AutoLogin,Common.SP_AutoLogin_default);
String loginName=Common.GetString_SharedPreferences(this,Common.SP_LoginName,"");
String loginPwd=Common.GetString_SharedPreferences(this,Common.SP_LoginPwd,"");

if(saveIdPwd.equals("1"))
{
checkBox_saveIdPwd.setChecked(true);
editText_userName.setText(loginName);
editText_userPassword.setText(loginPwd);
}

// Auto-login needs the flag and a saved name. The name and password are copied into the
// current-login entries before Login runs.
if(autoLogin.equals("1") && !TextUtils.isEmpty(loginName))
{//自动登陆
String[] StoreFields={Common.SP_CurrentLogin,Common.SP_CurrentPwd};
String[] StoreData={loginName,loginPwd};
Common.SaveString_SharedPreferences(this,StoreFields,StoreData);
checkBox_autoLogin.setChecked(true);

Login(loginName,loginPwd);
}

}

View.OnClickListener listener=new View.OnClickListener()
{
@Override
public void onClick(View v)
{
if(v.getId() == R.id.button_login)
{
// Input is trimmed, so a name of only spaces counts as empty in Login.
String userName=editText_userName.getText().toString().trim();
String userPwd=editText_userPassword.getText().toString().trim();

Login(userName,userPwd);
}
}
};


@Override
protected void onDestroy()
{
// Current-login entries are blanked whenever this screen is destroyed.
super.onDestroy();
String[] StoreFields={Common.SP_CurrentLogin,Common.SP_CurrentPwd};
String[] StoreData={"",""};
Common.SaveString_SharedPreferences(this,StoreFields,StoreData);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
switch(keyCode)
{
// Back finishes the screen directly and returns true, so the default handling is skipped.
case KeyEvent.KEYCODE_BACK:
{
finish();
return true;
}
}
return super.onKeyDown(keyCode,event);
}


@Override
public boolean onCreateOptionsMenu(Menu menu)
{
// Inflate the menu; this adds items to the action bar if it is present.
getMenuInflater().inflate(R.menu.menu_main,menu);
return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item)
{
int id=item.getItemId();

if(id == R.id.action_settings)
{
Intent intent=new Intent(Intent.ACTION_VIEW);
intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
intent.setClass(this,ConfigActivity.class);
startActivity(intent);

return true;
}

return super.onOptionsItemSelected(item);
}


private void Login(final String LoginName,final String LoginPwd)
{
// The dialog cannot be cancelled, so every path below must dismiss it.
final ProgressDialog pdialog=new ProgressDialog(this);
pdialog.setCancelable(false);
pdialog.setMessage(this.getString(R.string.msg_checking));
pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
pdialog.show();

// An empty name or password shows an error without any network call.
if(TextUtils.isEmpty(LoginName) || TextUtils.isEmpty(LoginPwd))
{
pdialog.dismiss();
Common.ShowMessageDialogOnUiThread(this,this.getString(R.string.msg_error_title),this.getString(R.string.msg_login_invalid),20.0F,Gravity.NO_GRAVITY);

return;
}

// When no device ID is stored yet, the default is written, so the read below always gets a stored
// value.
if(TextUtils.isEmpty(Common.GetString_SharedPreferences(MainActivity.this,Common.SP_DeviceID,"")))
{
String[] StoreFields={Common.SP_DeviceID};
String[] StoreData={Common.GetString_SharedPreferences(MainActivity.this,Common.SP_DeviceID,Common.SP_DeviceID_default)};
Common.SaveString_SharedPreferences(MainActivity.this,StoreFields,StoreData);
}
final String deviceID=Common.GetString_SharedPreferences(MainActivity.this,Common.SP_DeviceID,"");

// The web service call runs off the UI thread, because Android forbids network access on the main
// thread. Dialogs and view changes go through runOnUiThread.
new Thread()
{
@Override
public void run()
{
final String[] StoreFields={Common.SP_DeviceID,Common.SP_LoginName,Common.SP_LoginPwd};
// The name and password are encoded before sending; the device ID is sent as is.
final String[] StoreData={deviceID,Common.EncodeString(LoginName),Common.EncodeString(LoginPwd)};
final String serverResult=Common.ConnectWebService(MainActivity.this,"HeadLogin",StoreFields,StoreData);

// Success needs the trimmed reply to be longer than 7 characters and to start with "SUCCESS",
// ignoring case. "Success:42" (10 chars) passes; a bare "SUCCESS" (7 chars) fails.
boolean loginSuccess=(serverResult.trim().length() > 7);
if(loginSuccess)
{
loginSuccess=(serverResult.toUpperCase().trim().substring(0,7).equals("SUCCESS"));
}

if(!loginSuccess)
{
runOnUiThread(new Runnable()
{
@Override
public void run()
{
pdialog.dismiss();
// A reply containing "ERROR" is shown as it is; any other failure shows the generic message.
// "LOCKED" overrides both.
boolean error=serverResult.toUpperCase().contains("ERROR");
String resultMsg=serverResult.trim();
if(!error)
{
resultMsg=MainActivity.this.getString(R.string.msg_login_failed);
}
boolean locked=serverResult.toUpperCase().contains("LOCKED");
if(locked)
{
resultMsg=MainActivity.this.getString(R.string.msg_login_locked);
}

Common.ShowMessageDialogOnUiThread(MainActivity.this,MainActivity.this.getString(R.string.msg_error_title),resultMsg,20.0F,Gravity.NO_GRAVITY);
}
});
}
else
{
// The password is kept only when save is checked, and auto-login only when both boxes are checked.
// The current-login name is always stored.
String saveIdPwd="0";
String autoLogin="0";
String savedPwd="";
if(MainActivity.this.checkBox_saveIdPwd.isChecked())
{
saveIdPwd="1";
savedPwd=LoginPwd;
if(MainActivity.this.checkBox_autoLogin.isChecked())
{
autoLogin="1";
}
}
String[] saveStoreFields={Common.SP_SaveIdPwd,Common.SP_AutoLogin,Common.SP_CurrentLogin,Common.SP_CurrentPwd,Common.SP_LoginName,Common.SP_LoginPwd};
String[] saveStoreData={saveIdPwd,autoLogin,LoginName,savedPwd,LoginName,savedPwd};
Common.SaveString_SharedPreferences(MainActivity.this,saveStoreFields,saveStoreData);

pdialog.dismiss();
runOnUiThread(new Runnable()
{
@Override
public void run()
{
// Fields are cleared after login unless credentials are being saved.
if(!MainActivity.this.checkBox_saveIdPwd.isChecked())
{
editText_userName.setText("");
editText_userPassword.setText("");
}
editText_userName.requestFocus();
}
});

Intent intent=new Intent(Intent.ACTION_VIEW);
intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
intent.setClass(MainActivity.this,DriverJobListActivity.class);
intent.putExtra(Common.SP_LoginName,LoginName);
// The job list's result code comes back in onActivityResult.
startActivityForResult(intent,RequestCode_DriverJobListActivity);
}
}
}.start();
}


@Override
protected void onActivityResult(int requestCode,int resultCode,Intent data)
{
if(requestCode == RequestCode_DriverJobListActivity)
{
// Current-login entries are cleared whatever the result code.
String[] StoreFields={Common.SP_CurrentLogin,Common.SP_CurrentPwd};
Common.SaveString_SharedPreferences(this,StoreFields,new String[]{"",""});

// 0: leave the app, 1: turn auto login off
if(resultCode == 0)
{
// Code 0 is also Activity.RESULT_CANCELED, which is returned when the job list ends without
// setting a result.
finish();
}
else if(resultCode == 1)
{
String[] storeFields={Common.SP_AutoLogin};
// Only the auto-login flag is turned off; save stays as it is.
Common.SaveString_SharedPreferences(this,storeFields,new String[]{"0"});

// onActivityResult already runs on the UI thread, so this runs at once.
runOnUiThread(new Runnable()
{
@Override
public void run()
{
checkBox_autoLogin.setChecked(false);
}
});
}
}
}


@Override
public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
{
super.onRequestPermissionsResult(requestCode,permissions,grantResults);
// Once storage is granted, camera is requested. If camera is already held, the camera branch is
// entered by a direct call with a grant result.
if(requestCode == RequestCode_WriteExternalStorage)
{
if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
{
if(Build.VERSION.SDK_INT >= 23)
{
if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
{
ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},RequestCode_Camera);
}
else
{
onRequestPermissionsResult(RequestCode_Camera,new String[]{Manifest.permission.CAMERA},new int[]{PackageManager.PERMISSION_GRANTED});
}
}
}
else
{
// Denying storage closes the screen.
finish();
}
}
else if(requestCode == RequestCode_Camera)
{
if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
{
// The camera grant finishes folder setup, including emptying the images folder, and then asks for
// coarse location.
File file=new File(Common.RootFolder);
if(!file.exists())
{
file.mkdirs();
}

file=new File(Common.LogFolder);
if(!file.exists())
{
file.mkdirs();
}


file=new File(Common.ImagesFolder);
if(!file.exists())
{
file.mkdirs();
}
else
{
Common.DeleteDirectory(file);
file.mkdirs();
}

if(Build.VERSION.SDK_INT >= 23)
{
if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
{
requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},RequestCode_Location);
}
}
}
else
{
// Denying the camera closes the screen.
finish();
}
}


}

}
