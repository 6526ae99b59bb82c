/*
 * Static helpers shared across the app: JSON parsing of order and driver lists, SOAP calls with
 * retry, file and folder handling, gzip, MD5, bitmap scaling, dialogs and toasts, preference
 * access and file logging. The SOAP methods read the server address from the same preferences file
 * that the SaveString_SharedPreferences helpers write, so saved settings change the endpoint on
 * the next call. The log, upload, image and order paths all hang off RootFolder, which is fixed
 * once at class load from the external storage directory. The dialog and toast helpers touch
 * views, so background threads go through the OnUiThread wrappers.
 */
package com.velrivik;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivik.object.DriverObj;
import com.velrivik.object.OrderObj;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Common {
	/**
	 * Name of the single preferences file that every getter and saver in this class opens, always
	 * in private mode.
	 */
	public static String PREFS_NAME = "WongTsaiDriverLog";
	/**
	 * Each SP_ key has a matching _default where one exists; the defaults for IP, port and service
	 * build the SOAP endpoint when nothing has been saved yet.
	 */
	public static String SP_uploadIP = "UploadIP";
	public static String SP_uploadIP_default = "upload.example";
	public static String SP_uploadPort = "UploadPort";
	public static String SP_uploadPort_default = "80";
	public static String SP_uploadService = "UploadService";
	public static String SP_uploadService_default = "Service/Service1.svc";
	
	/**
	 * Flag-style settings such as SaveIdPwd and AutoLogin default to the string "0", so they are
	 * stored and read as strings, not booleans.
	 */
	public static String SP_language = "Language";
	public static String SP_language_default = "0";
	public static String SP_LoginName = "LoginName";
	public static String SP_LoginPwd = "LoginPwd";
	public static String SP_DeviceID = "DeviceID";
	public static String SP_DeviceID_default = "Driver01";
	public static String SP_SaveIdPwd = "SaveIdPwd";
	public static String SP_SaveIdPwd_default = "0";
	public static String SP_AutoLogin = "AutoLogin";
	public static String SP_AutoLogin_default = "0";
	public static String SP_CurrentLogin = "CurrentLogin";
	public static String SP_CurrentPwd = "CurrentPwd";
	
	/**
	 * Shared formatter instances keyed by pattern; the name spells the pattern, with underscores
	 * standing for separators, e.g. dateFormat_yyyy_MM_dd gives 2024-03-05 style text.
	 */
	public static SimpleDateFormat dateFormat_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat dateFormat_yyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
	public static SimpleDateFormat dateFormat_yyyyMMdd_HHmmss = new SimpleDateFormat("yyyyMMdd_HHmmss");
	public static SimpleDateFormat dateFormat_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat dateFormat_yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat dateFormat_yyyy_M_d = new SimpleDateFormat("yyyy-M-d");
	
    /**
     * Evaluated once when the class loads; each later path is built by appending to it, e.g.
     * DOSKUFolder is RootFolder followed by /DO/SKU.
     */
    public static String RootFolder = Environment.getExternalStorageDirectory().toString() + "/WongTsaiDriverLog";
    public static String DOZipPath = RootFolder + "/WongTsaiDriverLog.zip";
    public static String DOSynZipPath = RootFolder + "/WongTsaiDriverLogSyn.zip";
    public static String DOFolder = RootFolder + "/DO";
    public static String DOSKUFolder = DOFolder + "/SKU";
    public static String UploadFolder = RootFolder + "/Upload";
    public static String LogFolder = RootFolder + "/Log";
    public static String LogFile = LogFolder + "/Log.txt";
    public static String ImagesFolder = RootFolder + "/Images";

	
	/**
	 * Parses an object holding a VehicleList array and an OrderList array, returning one OrderObj
	 * per order. If any key read throws a JSONException, parsing stops at that point and the
	 * orders already built are returned, so a bad tenth entry still yields the first nine; an
	 * empty or invalid string yields an empty list.
	 */
	public static ArrayList<OrderObj> GetAllOrderList(String jsonString)
	{
		ArrayList<OrderObj> result = new ArrayList<OrderObj>();
        JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonString);
	        // The vtypeitem values from every vehicle are gathered first because the same list
	        // instance is handed to each OrderObj constructor below.
	        ArrayList<String> vtypeItemList = new ArrayList<String>();
	        JSONArray VehicleList = jsonObj.getJSONArray("VehicleList");
	        for(int i = 0; i < VehicleList.length(); i++){
	            JSONObject c = VehicleList.getJSONObject(i);
	            String vtypeitem = c.getString("vtypeitem");
	            vtypeItemList.add(vtypeitem);
	        }
	
	        JSONArray OrderList = jsonObj.getJSONArray("OrderList");
	        for(int i = 0; i < OrderList.length(); i++){
	            JSONObject c = OrderList.getJSONObject(i);
	            String OrderRef = c.getString("OrderNo");
	            String CustomerNo = c.getString("CustomerNo");
	            String CustomerName = c.getString("CustomerName");
	            String DriverId = c.getString("DriverId");
	            String DriverCode = c.getString("DriverCode");
	            String DriverName = c.getString("DriverName");
	            String DriverNameChi = c.getString("DriverNameChi");
	            String Vehicle = c.getString("LicensePlateNo");
	            String VehicleType = c.getString("VehicleType");
	            String VehicleTonne = c.getString("VehicleTonne");
	            String VehicleDes = c.getString("VehicleDes");
	            String WorkLunchStatus = c.getString("Lunchtime");
	            String Loc = c.getString("Loc");
	            String DumpingLoc = c.getString("DumpingLoc");
	            String Job = c.getString("JobContent");
	            String JobProduct = c.getString("ProductType");
	            String StartTime = c.getString("StartTime");
	            String Remarks = c.getString("Remarks");
				String ContactPpl = c.getString("ContactPpl");
				String ContactNo = c.getString("ContactNo");
	            // Every order starts with no selected vehicle type.
	            String selectedVType = "";
	            // Any exception from the OrderObj constructor skips only that order; the loop
	            // carries on with the next entry.
	            try
	            {
	                result.add(new OrderObj(OrderRef, CustomerNo, CustomerName, DriverId, DriverCode, DriverName, DriverNameChi, Vehicle, VehicleType, VehicleTonne, VehicleDes, WorkLunchStatus, Loc, DumpingLoc, Job, JobProduct, StartTime, selectedVType, vtypeItemList, Remarks, ContactPpl,ContactNo));                    
	            }
	            catch(java.lang.NumberFormatException ex)
	            {
	            }
	            catch(Exception ex)
	            {
	            }
	        }                        
		} catch (JSONException e) {
			e.printStackTrace();
		}  

		return result;
	}	

	/**
	 * Expects a top-level JSON array of driver objects with four string fields each; a missing
	 * field ends parsing there and returns the drivers read so far.
	 */
	public static ArrayList<DriverObj> GetAllDriverList(String jsonString)
	{
		ArrayList<DriverObj> result = new ArrayList<DriverObj>();
        JSONArray ja;
		try {
			ja = new JSONArray(jsonString);
	        for(int i = 0; i < ja.length(); i++){
	            JSONObject c = ja.getJSONObject(i);
	            String driverId = c.getString("driverId");
	            String driverLogin = c.getString("driverLogin");
	            String driverChi = c.getString("driverChi");
	            String driverEng = c.getString("driverEng");
	            result.add(new DriverObj(driverId, driverLogin, driverChi, driverEng));
	        }                        
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		return result;
	}
	
	/**
	 * Deletes only when the file exists; the result of delete is not checked.
	 */
	public static void DeletePhoto(File photoFile)
	{
		if(photoFile.exists())
		{
			photoFile.delete();
		}					
	}
	/**
	 * Opens DialogActivity with the texts, return codes and button type passed as extras.
	 * ButtonType 1 uses startActivity, so no result comes back and requestCode is ignored; any
	 * other value uses startActivityForResult with requestCode so the caller's onActivityResult
	 * gets the chosen return code.
	 */
	public static void ShowMessageActivity(Activity activity, String title, String content, String confirmString, int confirmReturnCode, String cancelString, int cancelReturnCode, int buttonType, int requestCode)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// CLEAR_TOP brings an existing DialogActivity to the top instead of stacking another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);       
		intent.setClass(activity, DialogActivity.class);        	
		intent.putExtra("MsgTitle", title);
		intent.putExtra("MsgContent", content);
		intent.putExtra("ConfirmString", confirmString);
		intent.putExtra("ConfirmReturnCode", confirmReturnCode);
		intent.putExtra("CancelString", cancelString);
		intent.putExtra("CancelReturnCode", cancelReturnCode);
		intent.putExtra("ButtonType", buttonType);     
		if(buttonType==1) {
		        activity.startActivity(intent);
		}
		else {
		        activity.startActivityForResult(intent, requestCode);
		}		
	}
	/**
	 * Calls a SOAP 1.1 operation named functionName, sending paraName[i] with paraValue[i] as
	 * string properties, so paraValue needs at least as many entries as paraName. Returns the
	 * response text on success, "" when the response is not a primitive, or the last error text
	 * after the attempts run out.
	 */
	public static String ConnectWebService(Activity activity, final String functionName, final String[] paraName, final String[] paraValue) {
		String result = "";
		String NAMESPACE = "http://tempuri.org/";
		String SOAP_ACTION = "http://tempuri.org/IService1/" + functionName;
		String METHOD_NAME = functionName;
		String upload_ip = GetString_SharedPreferences(activity,
				SP_uploadIP, SP_uploadIP_default);
		String upload_port = GetString_SharedPreferences(activity,
				SP_uploadPort, SP_uploadPort_default);
		String upload_service = GetString_SharedPreferences(activity,
				SP_uploadService, SP_uploadService_default);

		String URL = "";
		if (TextUtils.isEmpty(upload_port)) {
			URL = "http://" + upload_ip + "/" + upload_service;
		} else {
			URL = "http://" + upload_ip + ":" + upload_port + "/"
					+ upload_service;
		}
		// Allows at most two attempts. Trace: first call throws, retry becomes 1 and the loop runs
		// again; second call returns "Error: busy", emsg becomes "ERROR: BUSY", retry becomes 2,
		// the loop ends and that text is returned.
		int TotalRetry = 2;
		int retry = 0;
		boolean complete = false;
		String emsg = "";
		// Retry on exceptions or responses containing "ERROR"
		do {
			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				for (int i = 0; i < paraName.length; i++) {
					request.addProperty(paraName[i], paraValue[i]);
				}

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				envelope.setOutputSoapObject(request);
				// The dotNet flag makes ksoap2 serialize the envelope in the form a .NET service
				// endpoint expects.
				envelope.dotNet = true;
				// The second argument is the HTTP timeout in milliseconds, 60 seconds per attempt.
				HttpTransportSE ht = new HttpTransportSE(URL, 60000);
				ht.call(SOAP_ACTION, envelope);

				Object returnMsg = envelope.getResponse();
				if (returnMsg instanceof SoapPrimitive) {
					SoapPrimitive response = (SoapPrimitive) (envelope
							.getResponse());
					String str = response.toString();
					// The match ignores case, so any reply containing "error" anywhere, even
					// inside normal data, is treated as a failure and retried.
					if (str.toUpperCase().contains("ERROR")) {
						emsg = str.toUpperCase();
						retry++;
					} else {
						result = str;
						complete = true;
					}

				} else {
					// A non-primitive response (for example a complex object or null) ends the
					// loop as a success with an empty result.
					result = "";
					complete = true;
				}
			} catch (Exception e) {
				// Prefixing with "ERROR:" lets callers test the returned text the same way as a
				// server-reported error.
				emsg = "ERROR:" + e.getMessage();
				retry++;
			}

		} while (retry < TotalRetry && !complete);
		if (!complete) {
			result = emsg;
		}

		return result;
	}
	/**
	 * Same request, retry and result rules as the Activity overload, for callers such as services
	 * that hold only a Context; an Activity argument picks the Activity overload as the more
	 * specific one.
	 */
	public static String ConnectWebService(Context context, final String functionName, final String[] paraName, final String[] paraValue) {
		String result = "";
		String NAMESPACE = "http://tempuri.org/";
		String SOAP_ACTION = "http://tempuri.org/IService1/" + functionName;
		String METHOD_NAME = functionName;
		String upload_ip = GetString_SharedPreferences(context,
				SP_uploadIP, SP_uploadIP_default);
		String upload_port = GetString_SharedPreferences(context,
				SP_uploadPort, SP_uploadPort_default);
		String upload_service = GetString_SharedPreferences(context,
				SP_uploadService, SP_uploadService_default);

		String URL = "";
		if (TextUtils.isEmpty(upload_port)) {
			URL = "http://" + upload_ip + "/" + upload_service;
		} else {
			URL = "http://" + upload_ip + ":" + upload_port + "/"
					+ upload_service;
		}
		int TotalRetry = 2;
		int retry = 0;
		boolean complete = false;
		String emsg = "";
		// Retry on exceptions or responses containing "ERROR"
		do {
			try {
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				for (int i = 0; i < paraName.length; i++) {
					request.addProperty(paraName[i], paraValue[i]);
				}

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);

				envelope.setOutputSoapObject(request);
				envelope.dotNet = true;
				HttpTransportSE ht = new HttpTransportSE(URL, 60000);
				ht.call(SOAP_ACTION, envelope);

				Object returnMsg = envelope.getResponse();
				if (returnMsg instanceof SoapPrimitive) {
					SoapPrimitive response = (SoapPrimitive) (envelope
							.getResponse());
					String str = response.toString();
					if (str.toUpperCase().contains("ERROR")) {
						emsg = str.toUpperCase();
						retry++;
					} else {
						result = str;
						complete = true;
					}

				} else {
					result = "";
					complete = true;
				}
			} catch (Exception e) {
				emsg = "ERROR:" + e.getMessage();
				retry++;
			}

		} while (retry < TotalRetry && !complete);
		if (!complete) {
			result = emsg;
		}

		return result;
	}

	/**
	 * Removes the whole tree depth-first, because a folder can only be deleted once it is empty. A
	 * plain file passed in is left alone, since only directories enter the branch.
	 */
	public static void DeleteDirectory(File dir) {
        if(dir.isDirectory())
        {
            String[] children = dir.list();
            for( int i=0; i<children.length; i++)
            {
                File f = new File(dir, children[i]);
                // For a child file the recursive call does nothing and the delete below removes
                // it; for a child folder the recursion empties and removes it.
                DeleteDirectory(f);
                f.delete();
                
            }
            dir.delete();
        }        
	}

	/**
	 * Deletes files but keeps every folder, including dir itself. With subFolder false, files
	 * inside subfolders are left untouched; with true, the whole tree is emptied of files while
	 * its folder structure stays.
	 */
	public static void DeleteDirectoryFiles(File dir, boolean subFolder) {
        if(dir.isDirectory())
        {
            String[] children = dir.list();
            for( int i=0; i<children.length; i++)
            {
                File f = new File(dir, children[i]);
                if(f.isDirectory() && subFolder)
                {
                	DeleteDirectoryFiles(f, subFolder);
                }
                else if(f.isFile())
                {
                	f.delete();
                }
                
            }
        }        
	}

	/**
	 * Encodes the string's bytes in the platform default charset as Base64; this is reversible
	 * encoding, not a hash.
	 */
	public static String EncodeString(String value) {
		return Base64.encode (value.getBytes());
	}
	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits, or "" if hashing fails.
	 */
	public static String GetMd5Hash(String value) {
		String hashString = "";
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(value.getBytes("UTF-8"));
			// The signum 1 keeps the digest positive, and %032x pads leading zeros, so a digest
			// starting with byte 0x00 still prints 32 characters instead of 30.
			hashString = String.format("%032x", new BigInteger(1, messageDigest.digest()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return hashString;
	}
	
	/**
	 * Parameters are height before width. Scales each axis separately, so aspect ratio changes
	 * unless the targets match it: a 400x300 image asked for height 150 and width 200 gets factors
	 * 0.5 and 0.5.
	 */
	public static Bitmap GetResizedBitmap(Bitmap orgImage, int newHeight, int newWidth) {

	    int orgWidth = orgImage.getWidth();
	    int orgHeight = orgImage.getHeight();

	    float xFactor = (float) newWidth / orgWidth;
	    float yFactor = (float) newHeight / orgHeight;

	    Matrix resizedMatrix = new Matrix();
	    resizedMatrix.postScale(xFactor, yFactor);

	    // The false argument turns off bilinear filtering during scaling.
	    return Bitmap.createBitmap(orgImage, 0, 0, orgWidth, orgHeight, resizedMatrix, false);
	}	

	/**
	 * Reads the whole file into memory; on any failure the stream is returned holding whatever was
	 * read before it, possibly nothing.
	 */
	public static ByteArrayOutputStream FileToByteArray(File convertFile)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			FileInputStream fis = new FileInputStream(convertFile);
			// The buffer is sized to the file length, so a file read in one go needs only one
			// pass; for an empty file the buffer has length 0, read returns 0 and the loop ends at
			// once.
			byte[] buffer = new byte[(int)convertFile.length()];

			int count;

			while ((count = fis.read(buffer)) > 0) {
			    baos.write(buffer, 0, count);
			}	
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baos;
	}
	

	/**
	 * Collects files whose whole name matches regex, since matches() needs a full match:
	 * ".*\\.jpg" finds a.jpg but "jpg" alone does not. Folders are never returned themselves; with
	 * subFolder true their matching files are added recursively.
	 */
	public static List<File> GetFiles(File folder, String regex, boolean subFolder)
	{
		
		ArrayList<File> inFiles = new ArrayList<File>();
		Pattern p = Pattern.compile(regex);
		File[] files = folder.listFiles(); 
		for (File file : files) {
			if(file.isDirectory())		        
			{
				if(subFolder)
					inFiles.addAll(GetFiles(file, regex, subFolder));
			}
			else
			{
				Matcher m = p.matcher(file.getName()); // get a matcher object
				if(m.matches())
					inFiles.add(file);
			}
		}
		return inFiles;
																			
	}

	/**
	 * Returns the gzip-compressed form of data in memory.
	 */
	public static ByteArrayOutputStream GzipCompressFile(byte[] data) {			
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();   
	    try {
			GZIPOutputStream gos = new GZIPOutputStream(baos);
		    gos.write(data);
			// Closing writes the gzip trailer into baos; reading baos before this would give an
			// incomplete stream.
			gos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}  
	    return baos;
	}	
	/**
	 * Inflates gzip bytes into memory; invalid input is logged and the stream holds whatever was
	 * inflated before the failure.
	 */
	public static ByteArrayOutputStream GzipDecompressFile(byte[] data) {
		// The same 32-byte size serves as the inflater's input buffer and the chunk size copied
		// per read.
		final int BUFFER_SIZE = 32;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
        	int count;
            GZIPInputStream gZIPInputStream = new GZIPInputStream(new ByteArrayInputStream(data), BUFFER_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = gZIPInputStream.read(buffer)) >= 0) {
    		    baos.write(buffer, 0, count);
            }
            gZIPInputStream.close();
        } catch (Exception e) {
			e.printStackTrace();
        }        
        return baos;
	}	

	/**
	 * Returns the stored string for varName, or defaultValue when the key has not been saved.
	 */
	public static String GetString_SharedPreferences(Activity activity, String varName, String defaultValue)
	{
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(varName, defaultValue);
	}
	public static String GetString_SharedPreferences(Context context, String varName, String defaultValue)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(varName, defaultValue);
	}

	/**
	 * Uses getInt, so the key must have been saved with SaveInteger_SharedPreferences; a string
	 * stored under it would make this throw.
	 */
	public static int GetInteger_SharedPreferences(Activity activity, String varName, int defaultValue)
	{
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getInt(varName, defaultValue);
	}

	/**
	 * Writes varName[i]=varValue[i] pairs in one edit, so varValue needs at least as many entries
	 * as varName.
	 */
	public static void SaveString_SharedPreferences(Activity activity, String[] varName, String[] varValue)
	{
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		for(int i=0;i<varName.length;i++)
		{
			editor.putString(varName[i], varValue[i]);
		}		
		// commit writes to disk synchronously before returning, so a read right after sees the new
		// values.
		editor.commit();
	}

	public static void SaveInteger_SharedPreferences(Activity activity, String[] varName, int[] varValue)
	{
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		for(int i=0;i<varName.length;i++)
		{
			editor.putInt(varName[i], varValue[i]);
		}		
		editor.commit();
	}
	

	/**
	 * Shows a modal message that back-press cannot dismiss; only the OK button closes it. Must run
	 * on the UI thread.
	 */
	public static void ShowMessageBox(String msg, final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.button_ok),
						new DialogInterface.OnClickListener() {
							// Empty handler: the builder's positive button already dismisses the
							// dialog.
							public void onClick(DialogInterface dialog, int id) {
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

    /**
     * Puts content in a custom TextView so its size, alignment and black colour can be set; size
     * is in scaled pixels and align takes Gravity flags.
     */
    public static void ShowMessageDialog(final Activity activity, final String title, final String content, float size, int align) {
        TextView tmpContent = new TextView(activity);
        tmpContent.setText(content);
        tmpContent.setGravity(align);
        tmpContent.setTextSize(size);
        tmpContent.setTextColor(Color.BLACK);
        // Padding values are raw pixels: 30 left and right, 10 top and bottom.
        tmpContent.setPadding(30,10,30,10);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
        		.setView(tmpContent)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    
    
    /**
     * Same as ShowMessageDialog but with white text, for dialog themes with a dark background.
     */
    public static void ShowMessageDialogW(final Activity activity, final String title, final String content, float size, int align) {
    	TextView tmpContent = new TextView(activity);
    	tmpContent.setText(content);
    	tmpContent.setGravity(align);
    	tmpContent.setTextSize(size);
    	tmpContent.setTextColor(Color.WHITE);
    	tmpContent.setPadding(30,10,30,10);
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title)
        		.setView(tmpContent)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

	/**
	 * Accepts any object; an Activity or other Context shows a long toast, and anything else,
	 * including null, shows nothing.
	 */
	public static void ShowToastMessage(Object activity, String msg) {
		if(activity instanceof Activity)
		{
			Toast toast = Toast.makeText((Activity) activity, msg, Toast.LENGTH_LONG);
			toast.show();
		}
		else if(activity instanceof Context)
		{
			Toast toast = Toast.makeText((Context) activity, msg, Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * Posts the toast to the main thread so it can be called from worker threads such as those
	 * making SOAP calls.
	 */
	public static void ShowToastOnUiThread(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {				
				Common.ShowToastMessage(activity, msg);
			}
		});
	}

	/**
	 * Wraps ShowMessageDialog in runOnUiThread; the parameters are final so the anonymous Runnable
	 * can capture them.
	 */
	public static void ShowMessageDialogOnUiThread(final Activity activity, final String title, final String content, final float size, final int align) {
		activity.runOnUiThread(new Runnable() {
			public void run() {				
				Common.ShowMessageDialog(activity, title, content, size, align);
			}
		});
	}
	
	public static void ShowMessageDialogOnUiThreadW(final Activity activity, final String title, final String content, final float size, final int align) {
		activity.runOnUiThread(new Runnable() {
			public void run() {				
				Common.ShowMessageDialogW(activity, title, content, size, align);
			}
		});
	}

	/**
	 * Copies in 1 KB chunks, replacing dstFile if it exists. Returns true only after both streams
	 * close without error; any exception gives false and may leave a partial copy.
	 */
	public static boolean copyFile(File srcFile, File dstFile) {
		boolean copySuccess = false;
		try {
	        InputStream inStream = new FileInputStream(srcFile); 
	        OutputStream outStream = new FileOutputStream(dstFile);
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = inStream.read(buf)) > 0) {
	            outStream.write(buf, 0, len);
	        }
	        inStream.close();
		    outStream.flush();
	        outStream.close();
	        copySuccess = true;
		} catch (Exception e) {
		}
		return copySuccess;
	}
	
    /**
     * True only for a non-empty string made entirely of ASCII letters: "Abc" is true, "ab1" and
     * accented letters are false, and null or "" is false.
     */
    public static boolean isAlpha(String str) {
    	if(TextUtils.isEmpty(str)) return false;
    	for(int i=0;i<str.length();i++)
    	{
    		char c = str.charAt(i);
    		if(!(c>='A' && c<='Z' || c>='a' && c<='z'))
    			return false;
    	}
        return true;
    }  
    
    /**
     * True only for a non-empty string of ASCII digits: "0123" is true, while "-1", "1.5" and ""
     * are false.
     */
    public static boolean isDigit(String str) {
    	if(TextUtils.isEmpty(str)) return false;
    	for(int i=0;i<str.length();i++)
    	{
    		char c = str.charAt(i);
    		if(!(c>='0' && c<='9'))
    			return false;
    	}
        return true;
    }  
    
    /**
     * True only when an active network exists and reports connected; any exception while querying
     * also gives false.
     */
    public static boolean isNetworkConnected(Activity activity)
    {
 		ConnectivityManager connectivityManager;
 		boolean result = false;
 		try {
 			connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
 		      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
 		      result = !(activeNetworkInfo == null || !activeNetworkInfo.isConnected());
		} catch (Exception e) {
		}
 		return result;
    }
    /**
     * Context variant with the same rules, for callers without an Activity.
     */
    public static boolean isNetworkConnected(Context context)
    {
 		ConnectivityManager connectivityManager;
 		boolean result = false;
 		try {
 			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
 		      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
 		      result = !(activeNetworkInfo == null || !activeNetworkInfo.isConnected());
		} catch (Exception e) {
		}
 		return result;
    }
    
    /**
     * Matches by fully qualified class name among running services; Integer.MAX_VALUE asks for the
     * whole list rather than a capped number.
     */
    public static boolean isServiceRunning(Activity activity, Class<?> serviceClass) {            
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);            
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {                
            if (serviceClass.getName().equals(service.service.getClassName())) {                    
                return true;                
            }            
        }            
        return false;    
    } 
    
	/**
	 * Created lazily by CreateLogger and then shared by all log methods.
	 */
	private static Logger logger;
	
	/**
	 * Configures log4j only on the first call; later calls return at once because logger is
	 * already set.
	 */
	private static void CreateLogger() {
		if (logger == null) {
			LogConfigurator logConfigurator = new LogConfigurator();
			logConfigurator.setFileName(LogFile);
			logConfigurator.setRootLevel(Level.ALL);
			// Sets the level for the logger named by the PREFS_NAME value, alongside the root
			// level, both to ALL.
			logConfigurator.setLevel(PREFS_NAME, Level.ALL);
			logConfigurator.setMaxFileSize(1024 * 1024); // 1MB
			// Keeps up to five rolled-over backups besides the current Log.txt, each file capped
			// at 1 MB.
			logConfigurator.setMaxBackupSize(5);
			logConfigurator.configure();

			logger = Logger.getLogger("Common");
		}
	}
	
	/**
	 * Each log method calls CreateLogger first, so logging can begin from any point without
	 * separate setup.
	 */
	public static void InfoLog(String message) {
		CreateLogger();
		logger.info(message);
	}	

	public static void WarnLog(String message) {
		CreateLogger();
		logger.warn(message);
	}	

	public static void ErrorLog(String message) {
		CreateLogger();
		logger.error(message);
	}	
	
	/**
	 * Returns versionName from the package manifest, or "" if the package lookup fails.
	 */
	public static String getAppVersion(Activity activity)
	{
		String currentVersion = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            currentVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersion;
	}	
}
