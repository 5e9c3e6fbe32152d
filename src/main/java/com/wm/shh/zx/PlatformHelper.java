/*
 * Answers string-named queries from the game engine with device, network, storage, version and
 * configuration values, mostly as strings. jniCall dispatches on the query name to instance or
 * static helpers and returns "Miss Match" for any name it does not know. The helpers that read
 * activity, version or the properties need init(Activity) to have run first, since those fields
 * start as null. Configuration comes from string resources and from two asset property files, with
 * gamecommon.properties taking precedence over config.properties. A few queries forward to
 * SDKService.instance or to the GlobalSDK singletons.
 */
package com.wm.shh.zx;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.brimemex.pwmru.R;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

public class PlatformHelper{
	private static final String TAG = "SDK";
	/**
	 * Parts of versionName split on dots: index 0 is the game version, 1 the program version and 2
	 * the build version. It stays null until init succeeds, so the version getters throw
	 * NullPointerException if called earlier.
	 */
	String[] version = null;
	private Activity activity = null;
    
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private PlatformHelper()
	{
		
	}
	
	/**
	 * Compares fName against each known name in turn. The earlier branches use
	 * "name".equals(fName), which is false for a null fName, but the ShowCashBox branch calls
	 * fName.equals and throws NullPointerException on null. param is read only by setBrightness
	 * and getValue; setBrightness answers null.
	 */
	public static String jniCall(String fName,String param)
	{
		Log.d(TAG,"----jniCall "+fName+" "+param);
		if("getBattaryLevel".equals(fName))
		{
			return getInstance().getBattaryLevel();
		}
		else if("getNetworkState".equals(fName))
		{
			return getInstance().getNetworkState();
		}
		else if("getDeviceUDID".equals(fName))
		{
			return getInstance().getDeviceUDID();
		}
		else if("getGameVersion".equals(fName))
		{
			return getInstance().getGameVersion();
		}
		else if("getProgramVersion".equals(fName))
		{
			return getInstance().getProgramVersion();
		}
		else if("getBuildVersion".equals(fName))
		{
			return getInstance().getBuildVersion();
		}
		else if("GetavailMem".equals(fName)) {
			return getInstance().GetavailMem();
		}
		else if("GetPss".equals(fName)) {
			return getInstance().GetPss();
		}
		else if("getBrightness".equals(fName))
		{
			return getInstance().getBrightness();
		}
		else if("setBrightness".equals(fName))
		{
			return getInstance().setBrightness(param);
		}
		else if("getChannelName".equals(fName))
		{
			return getInstance().getChannelName();
		}
		else if("cellphoneTail".equals(fName))
		{
			return getInstance().cellphoneTail();
		}
		else if("bindCellphoneIfNeed".equals(fName))
		{
			return getInstance().bindCellphoneIfNeed();
		}
		else if("isEnableDebugMode".equals(fName))
		{
			return getInstance().isEnableDebugMode();
		}
		else if("isEnableUpdate".equals(fName))
		{
			return getInstance().isEnableUpdate();
		}
		else if("getAppUpdatePath".equals(fName))
		{
			return getInstance().getAppUpdatePath();
		}
		else if("getServerListPath".equals(fName))
		{
			return getInstance().getServerListPath();
		}
		else if("getResFolderPath".equals(fName))
		{
			return getInstance().getResFolderPath();
		}
		else if("isLogToScreen".equals(fName))
		{
			return getInstance().isLogToScreen();
		}
		else if("getCDNUrlList".equals(fName))
		{
			return getInstance().getCDNUrlList();
		}
		else if("getCDNIP".equals(fName))
		{
			return getInstance().getCDNIP();
		}
		else if("getNoticePath".equals(fName))
		{
			return getInstance().getNoticePath();
		}
		else if("getRechargeGroup".equals(fName))
		{
			return getInstance().getRechargeGroup();
		}
		else if("getServerStopTipPath".equals(fName))
		{
			return getInstance().getServerStopTipPath();
		}
		else if("GetMediaID".equals(fName))
		{
			return getInstance().GetMediaID();
		}
		else if("getResErrorTipPath".equals(fName))
		{
			return getInstance().getResErrorTipPath();
		}
		else if("reqSource".equals(fName))
		{
			// reqSource and reqOption read the same two /proc/cpuinfo lines; the index picks the
			// joined first-line value or the second-line token.
			return getInstance().readCpuInfoField(0);
		}
		else if("reqOption".equals(fName))
		{
			return getInstance().readCpuInfoField(1);
		}
		else if("reqContent".equals(fName))
		{
			// This branch and the Build, storage-size, model and release branches below use only
			// static data, so they work before init.
			return android.os.Build.getRadioVersion();
		}
		else if("getAvailableInternalMemorySize".equals(fName))
		{
			return getAvailableInternalMemorySize();
		}
		else if("getTotalInternalMemorySize".equals(fName))
		{
			return getTotalInternalMemorySize();
		}
		else if("getAvailableExternalMemorySize".equals(fName))
		{
			return getAvailableExternalMemorySize();
		}
		else if("getTotalExternalMemorySize".equals(fName))
		{
			return getTotalExternalMemorySize();
		}
		else if("reqSubType".equals(fName))
		{
			return android.os.Build.VERSION.RELEASE;
		}
		else if("getModle".equals(fName))
		{
			return android.os.Build.MODEL;
		}
		else if("isAndroid5".equals(fName))
		{
			return getInstance().isAndroid5();
		}
		else if(fName.equals("ShowCashBox"))
		{
			return SDKService.instance.ShowCashBox("");
		}
		else if(fName.equals("ShowJingXuan"))
		{
			return SDKService.instance.ShowJingXuan("");
		}
		else if("getSystemLanguage".equals(fName)){
			return getInstance().getSystemLanguage();
		}
		else if("getValue".equalsIgnoreCase(fName))
		{
			// A null or empty key answers "" without touching the properties, which may still be
			// null.
			return (param!=null && !"".equals(param) && param.length()>0)?getInstance().getValue(param):"";
		}
		else if("GetChannelId".equals(fName))
		{
			return getInstance().GetChannelId();
		}
		else if("quitApplication".equals(fName))
		{
			return getInstance().quitApplication();
		}
		// Returned for any name not matched above; getValue is the only case-insensitive match.
		return "Miss Match";
	}
	/**
	 * Reads only the first two lines of /proc/cpuinfo and splits each on runs of whitespace. Only
	 * IOException is caught, and it leaves both results as "". A missing line or a line with fewer
	 * than three tokens throws instead.
	 */
	private String readCpuInfoField(int line)
	{
		String[] resStr = {"",""};
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			 BufferedReader br = new BufferedReader(fr,8192); 
			  // Skips the first two tokens (label and colon) and joins the rest with a trailing
			  // space. For example, "Processor : AArch64 rev 4" gives "AArch64 rev 4 ".
			  String[] tempStr = br.readLine().split("\\s+");//第一行
			  for(int i=2;i<tempStr.length;i++)
			  {
				  resStr[0] += tempStr[i]+" ";
			  }
			  tempStr = br.readLine().split("\\s+");//第二行
			  // Only the third token of the second line is kept, the value after the label and
			  // colon.
			  resStr[1] += tempStr[2];
			  br.close();
		} catch (IOException e) {
		}
		Log.e(TAG, "cpuinfo :"+resStr[0] +" "+resStr[1]);
		return resStr[line];
	}
	private String getResErrorTipPath() {
		return activity.getResources().getString(R.string.getResErrorTipPath);
	}
	public String GetMediaID() {
		return String.valueOf(-1);
	}
	private String getServerStopTipPath() {
		return activity.getResources().getString(R.string.getServerStopTipPath);
	}
	private String getRechargeGroup() {
		// zx_type must parse as an integer, or NumberFormatException is thrown. A value of 1 gives
		// "1010" and any other number gives "1011".
		return String.valueOf((Integer.valueOf(activity.getResources().getString(R.string.zx_type))==1)?1010:1011);
	}
	public String isEnableDebugMode() {
		return activity.getResources().getString(R.string.isEnableDebugMode);
	}
	public String isEnableUpdate() {
		return activity.getResources().getString(R.string.isEnableUpdate);
	}
	public String getAppUpdatePath() {
		return activity.getResources().getString(R.string.getAppUpdatePath);
	}
	public String getServerListPath() {
		return activity.getResources().getString(R.string.getServerListPath);
	}
	public String getResFolderPath() {
		return activity.getResources().getString(R.string.getResFolderPath);
	}
	public String isLogToScreen() {
		return activity.getResources().getString(R.string.isLogToScreen);
	}
	public String getCDNUrlList() {
		return activity.getResources().getString(R.string.getCDNUrlList);
	}
	public String getCDNIP() {
		return activity.getResources().getString(R.string.getCDNIP);
	}
	public String getNoticePath() {
		return activity.getResources().getString(R.string.getNoticePath);
	}
	private String GetavailMem()
	{
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);		
		// availMem is in bytes, and shifting right by 10 gives KiB. For example, 2147483648 >> 10
		// = 2097152.
		return String.valueOf((mi.availMem >> 10));
	}
	private String GetPss()
	{
		return String.valueOf(Debug.getPss());
	}
	private String getGameVersion()
	{
		// A missing part falls back to "0". For example, versionName "2.1" gives build version
		// "0".
		return (version.length > 0) ? version[0] : "0";
	}
	private String getProgramVersion()
	{
		return (version.length > 1) ? version[1] : "0";
	}
	private String getBuildVersion()
	{
		return (version.length > 2) ? version[2] : "0";
	}
	
	private String getDeviceUDID()
	{
		return GlobalSDKGamePlatform.getInstance().getDFUniqueIDs(activity).get("udid");
	}
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static PlatformHelper instance = null;
	
	/**
	 * Splits versionName on dots, e.g. "1.4.27" into ["1","4","27"]. String.valueOf turns a null
	 * versionName into "null", which gives one element. The log line reads version[1] only when it
	 * exists; only NameNotFoundException is caught here.
	 */
	public void init(Activity activity)
	{
		// The activity is stored before the version lookup, so resource-based queries still work
		// if that lookup fails.
		this.activity = activity;
		try {
			version = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName).split("\\.");
			Log.e(TAG,"version = "+version[0]+(version.length > 1 ? version[1] : ""));
		} catch (PackageManager.NameNotFoundException e) {
			// On NameNotFoundException, version keeps its earlier value (null on first init), but
			// initProperties still runs.
			e.printStackTrace();
		}
		// getValue reads the properties loaded here; without them it throws.
		initProperties();
	}

	/**
	 * Each field is assigned only after its file loads. If gamecommon.properties loads but
	 * config.properties fails, prop stays null.
	 */
	Properties gamecommonProp = null;
	Properties prop = null;
    private void initProperties()
    {
    	InputStream commonStream = null;
    	InputStream configStream = null;
        try {
        	AssetManager am = activity.getResources().getAssets();
        	// The files are opened in order, so a failure on the first skips the second entirely.
        	commonStream = am.open("gamecommon.properties");
        	Properties common = new Properties();
        	//将配置文件加载到Properties对象中
        	common.load(commonStream);
        	gamecommonProp = common;
        	Log.d(TAG,gamecommonProp.toString());
        	configStream = am.open("config.properties");
        	Properties config = new Properties();
        	config.load(configStream);
        	prop = config;
        	Log.d(TAG,prop.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {//一定要关闭输入流
            // Closes whichever streams were actually opened, whether loading succeeded or not.
            if (commonStream != null) {
                try {
                    commonStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(configStream != null) {
                try {
                    configStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public static PlatformHelper getInstance()
	{
		if(instance == null)
		{
			instance = new PlatformHelper();
		}
		return instance;
	}
	
	public String getValue(String key)
	{
		// A key present in gamecommonProp wins, even if config also has it. A key absent from both
		// gives null, and a null prop throws NullPointerException.
		return gamecommonProp.containsKey(key) ? gamecommonProp.getProperty(key) : prop.getProperty(key);
	}
	
	public String getChannel()
	{
		return "";
	}
	
	public String getChannelName()
	{
		// Parses zx_type the same way as getRechargeGroup: 1 maps to "GooglePlay" and anything
		// else to "Platform".
		return ((Integer.valueOf(activity.getResources().getString(R.string.zx_type))==1) ? "GooglePlay" : "Platform");
	}
	
	public String cellphoneTail()
	{
		return "";
	}
	
	public String bindCellphoneIfNeed()
	{
		return "";
	}
	
	public String roleEnterGame(String param){
		return SDKService.instance.roleEnterGame(param);
	}
	
	public String onRoleCreate(String param){
		return SDKService.instance.onRoleCreate(param);
	}
	
	public String onAccountLogin(String param){
		return SDKService.instance.onAccountLogin(param);
	}
	
	public String getBattaryLevel(){
		// Uses float division. For example, current 45 and total 100 give "0.45". A total of 0
		// gives "NaN" or "Infinity" rather than an exception.
		return String.valueOf((float) UnityPlayerActivity.current / (float) UnityPlayerActivity.total);
	}
	
	
	 public String getNetworkState() {
		// Uses the codes listed at getTelephonyType: 0 none, 1 to 3 mobile generations, 4 WiFi, 5
		// other.
		int state = 0;
	    ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo == null)
		{
			// No active network answers "0".
			return "" + state;
		}
		int netType = activeNetInfo.getType();
		switch(netType)
		{
		case ConnectivityManager.TYPE_WIFI://wifi;
		// WIMAX falls through to share WiFi's code 4.
		case ConnectivityManager.TYPE_WIMAX://4G;
			state = 4;
			break;
		case ConnectivityManager.TYPE_BLUETOOTH://蓝牙;
			state = 5;
			break;
		case ConnectivityManager.TYPE_DUMMY:
			state = 5;
			break;
		case ConnectivityManager.TYPE_ETHERNET://以太网;
			state = 5;
			break;
		case ConnectivityManager.TYPE_MOBILE://手机连接状态;
			// Every mobile connection type defers to the subtype mapping, so all five mobile cases
			// behave the same.
			state = getTelephonyType(activeNetInfo.getSubtype());
			break;
		case ConnectivityManager.TYPE_MOBILE_DUN:
			state = getTelephonyType(activeNetInfo.getSubtype());
			break;
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
			state = getTelephonyType(activeNetInfo.getSubtype());
		break;
		case ConnectivityManager.TYPE_MOBILE_MMS:
			state = getTelephonyType(activeNetInfo.getSubtype());
		break;
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			state = getTelephonyType(activeNetInfo.getSubtype());
		break;
		case ConnectivityManager.TYPE_WIFI_P2P:
			state = 5;
		break;
		default:
			state = 5;
			break;
		}
		
		return (""+state);
	}
	
	
	/**
	 * 网络状态 0:无网络 1:2G 2:3G 3:4G 4:WIFI 5:其他
	 */
	private int getTelephonyType(int NetType) {
		// Maps a TelephonyManager subtype to the codes above. For example, LTE gives 3, EDGE gives
		// 1 and UMTS gives 2. Any subtype not listed, including newer ones, defaults to 2.
		switch (NetType) {
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:         
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			//"3G";
			return 2;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:         
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			//"3G";
			return 2;
		case TelephonyManager.NETWORK_TYPE_CDMA:  
		case TelephonyManager.NETWORK_TYPE_GPRS: 
			//"2G";
			return 1;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			//"3G";
			return 2;
		case TelephonyManager.NETWORK_TYPE_EDGE: 
			//"2G";
			return 1;
		case TelephonyManager.NETWORK_TYPE_LTE:
			//"4G";
			return 3;
		default:
			return 2;
		}
	}
	
	
	public String getDeviceType() {
		return android.os.Build.MANUFACTURER  + "-" +  android.os.Build.MODEL;
	}
	public String getDeviceVersion(){
		return "Android_"+Build.VERSION.RELEASE;
	}
	
	/**
	 * Counts entries in /sys/devices/system/cpu named "cpu" plus exactly one digit, so cpu10 and
	 * above are not counted and the result is at most 10. If listFiles returns null, the length
	 * access throws and the catch answers 1.
	 */
	private int getNumCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit number
				if(Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch(Exception e) {
			// Default to return 1 core
			return 1;
		}
	}
	
	
	/**
	 * Reads the first line of /proc/meminfo, such as "MemTotal: 3882236 kB". It takes the text
	 * between ':' and the first 'k', then divides by 1024 to get MB, here 3791. If the read fails,
	 * result stays null and indexOf throws NullPointerException.
	 */
	private int getTotalMem()
	{
		String result=null;
		BufferedReader br = null;
		try{
			br = new BufferedReader(new FileReader("/proc/meminfo"),8); 
			result= br.readLine(); 
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(br!=null)
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		int begin = result.indexOf(':');
		int end = result.indexOf('k');
		result = result.substring(begin + 1, end).trim();
		int totalMem = Integer.parseInt(result) / 1024;
		return totalMem;
	}
	/**
	 * Answers "1" for one core or at most 512 MB, "2" for exactly two cores, and "0" otherwise.
	 * For example, 4 cores and 3791 MB give "0".
	 */
	public String shouldShowWarnning()
	{
		int numCores = this.getNumCores();
		
		// memory is only read when there is more than one core
		if( (numCores <= 1) || (this.getTotalMem() <= 512) ){
			return "1";
		}else{
			if(numCores == 2)
			{
				return "2";
			}
			return "0";
		}
	}
	
	private String getMyUUID(){
		return "";
    }
	
	String getLocalMacAddress() {
		return "";
    }
	
	/**
	 * Answers 0 when the brightness-mode setting cannot be read.
	 */
	private int getScreenMode()
	{
		int mode = 0;
		try 
		{
			 mode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		}
		catch(Exception e)
		{
			
		}
		return mode;
	}
	/**
	 * Defaults to 255 if the setting cannot be read. In automatic mode, a value below 125 is
	 * raised: 125 is applied through setBrightness and reported. Because setBrightness only queues
	 * work on the UI thread, the report can come before the change takes effect.
	 */
	public String getBrightness()
	{
		int bright = 255;
		try 
		{
			bright = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			if(getScreenMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC && bright < 125)
			{
				try
				{
					setBrightness(String.valueOf(125));
				}catch(Exception e){}
				bright = 125;
			}
		} 
		catch (Exception e)
		{
			
		}
		Log.d(TAG,"----getBrightness "+bright);
		return ""+bright;
	}
	
	/**
	 * Writes the system brightness mode; failures are only printed.
	 */
	private void setScreenMode(int mode)
	{
		try 
		{
			 Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the system-wide brightness setting. A failure, for example when write permission is
	 * not granted, is only printed.
	 */
	private void saveScreenBrightness(int bright)
	{
		try 
		{
			Settings.System.putInt(
					activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, bright);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies the brightness to this window and to the system setting on the UI thread, and always
	 * answers null. A non-numeric value throws inside the runnable on the UI thread, not in the
	 * caller.
	 */
	private String setBrightness(String brightness)
	{
		final String value=brightness;
		Runnable test=new Runnable()
		{
			public void run()
			{
				// Truncates toward zero, so "127.9" becomes 127.
				int Brightness=Float.valueOf(Float.parseFloat(value)).intValue();
				Window localWindow = activity.getWindow();
				WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
				// Scales 0 to 255 into the window's 0 to 1 range. For example, 200 gives about
				// 0.784, and values above 255 give more than 1.
				float f = Brightness / 255.0F;
				if (f > 0.0F)
				{
					localLayoutParams.screenBrightness = f;
				}
				else
				{
					// Zero or negative input maps to full brightness, 1.0.
					localLayoutParams.screenBrightness = 1.0F;
				}
				localWindow.setAttributes(localLayoutParams);
				saveScreenBrightness(Brightness);
			}
		};
		// Window attributes must be changed on the UI thread, so the work is posted there.
		activity.runOnUiThread(test);
		return null;
	 }
	
	
	
	
	
	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED.
	 */
	public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
	/**
     * 获取可用内部存储空间大小
     */
    public static String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Block count times block size gives bytes, then integer division gives MB. For example,
        // 1000000 blocks of 4096 bytes give 4096000000 bytes, which is 3906 MB.
        return String.valueOf((availableBlocks * blockSize) / 1024 / 1024);
    }

    /**
     * 获取内部存储空间总大小
     */
    public static String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return String.valueOf((totalBlocks * blockSize) / 1024 / 1024);
    }
    /**
     * 获取可用外部存储空间大小,返回MB
     */
    public static String getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            // Reports "-1" when the external storage path contains the data directory path, and
            // also when storage is not mounted.
            if(!path.getPath().contains(Environment.getDataDirectory().getPath()))
            {
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                return String.valueOf((availableBlocks * blockSize) / 1024 / 1024);
            }else
            {
                return "-1";
            }
        } else {
            return "-1";
        }
    }
    /**
     * 获取外部存储空间总大小
     */
    public static String getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            // Applies the same mounted and data-directory checks as
            // getAvailableExternalMemorySize, with "-1" for both failures.
            if(!path.getPath().contains(Environment.getDataDirectory().getPath()))
            {
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long totalBlocks = stat.getBlockCountLong();
                return String.valueOf((totalBlocks * blockSize) / 1024 / 1024);
            }else
            {
                return "-1";
            }
        } else {
            return "-1";
        }
    }
	
	/**
	 * Logs the SDK level but always answers "1", whatever the level.
	 */
	private String isAndroid5()
	{
		Log.e(TAG,"Build.VERSION :"+Build.VERSION.SDK_INT);
		return "1";
	}
	
	private String getSystemLanguage()
	{
		// From Android N, the first entry of the locale list is used; before that, the single
		// locale field. The result is a language code such as "en".
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? activity.getResources().getConfiguration().getLocales().get(0).getLanguage()
				: activity.getResources().getConfiguration().locale.getLanguage();
	}
	private String GetChannelId()
	{
		// Only the ids 0, 1, 3, 6, 7 and 9 pass through; any other value, such as 5, answers "0".
		int pchannelid = GlobalSDKUIPlatform.getInstance().getPayChannelId(activity);
		if(pchannelid == 0)
		{
			return "0";
		}
		else if(pchannelid == 1)
		{
			return "1";
		}
		else if(pchannelid == 3)
		{
			return "3";
		}
		else if(pchannelid == 6)
		{
			return "6";
		}
		else if(pchannelid == 7)
		{
			return "7";
		}
		else if(pchannelid == 9)
		{
			return "9";
		}
		return "0";
	}
	
	/**
	 * Finishes the activity if one was set, then System.exit(0) ends the process, so the return is
	 * not reached in practice.
	 */
	public String quitApplication()
	{		
		if(activity!=null)
		{
			activity.finish();
		}
		System.exit(0);		
		return "";
	}
}
