/*
 * Bridges a game layer and the Dorratia open SDK through JSON strings. The game calls exeMessage
 * with a message whose numeric "id" picks an action, and PfMgr runs that action against the SDK
 * singleton, mostly on the activity's UI thread. initMgr must run first: it stores the activity in
 * the static GContext that the actions read, loads manifest meta-data and registers the SDK
 * callback. SDK results go back to the game as JSON passed to Untils.callPf, using the same ids: 1
 * for login, 4 for pay and 5 for logout. Id 101 branches again on a "subid" inside "param".
 */
package com.norrator.platf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.norrator.core.Untils;
import com.norrator.tools.DeviceUtil;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.DorratiaOpenSDK;
import com.dorratia.cdk.LoginParams;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.dorratia.cdk.util.IMEIUtil;

/**
 * A single shared instance lives in GPfMgr, and exeMessage ignores every message until instance()
 * has created it.
 */
public class PfMgr{
	private static PfMgr GPfMgr = null; 
	/**
	 * Set only by initMgr. Login, logout, pay, openWebView, reportGame and reportGravEvt return
	 * early while it is null. exitGame, toast, payCall and exeOrders do not check it, so they need
	 * initMgr to have run.
	 */
	private static Activity GContext =null;
	/**
	 * These four values are filled from manifest meta-data in initMgr and sent back to the game in
	 * the successful login message. There, snKeyPath fills both advChannel and subChannel, and
	 * htGameId fills htGameId, userId, token and appId.
	 */
	private String snKeyPath = null;
	private Integer htGameId = null;
	private Integer GAME_PACKAGE_ID = null;
	private Boolean HT_ENVIRONMENT = false;
	private void enterGame(JSONObject aMsgObj)
	{



	}

	/**
	 * Joins "errmsg" and "stacktrace" and posts the result to Bugly as a caught exception. If
	 * "errmsg" is missing, lError stays empty and nothing is posted. If only "stacktrace" is
	 * missing, the error text alone is still posted, because lError was assigned before the second
	 * lookup threw.
	 */
	private void errorComit(JSONObject aMsgObj){
		String lError = "";
		try {
			lError = aMsgObj.getString("errmsg");
			lError = lError + aMsgObj.getString("stacktrace");
		}catch (JSONException e) {
			e.toString();
		}
		if (!lError.equals(""))
			CrashReport.postCatchedException(new Throwable(lError));

	}

	/**
	 * Unknown ids are ignored. Malformed JSON or a missing "id" is swallowed by the catch. Ids 1,
	 * 5 and 6 take no payload. The other handlers get the whole message, and most read their
	 * fields from its nested "param" object.
	 */
	public static void exeMessage(String aMessage) {
		if(GPfMgr == null){
			return;
		}
		try {
			JSONObject lMsgObj = new JSONObject(aMessage);
			int lMsgId =  lMsgObj.getInt("id");
			if(lMsgId == 1){
				GPfMgr.login();
			}
			else if(lMsgId == 2){
				GPfMgr.enterGame(lMsgObj);
			}
			else if(lMsgId == 4){
				GPfMgr.pay(lMsgObj);
			}
			else if(lMsgId == 5){
				GPfMgr.logout();
			}
			else if(lMsgId == 6){
				GPfMgr.exitGame();
			}
			else if(lMsgId == 31){
				GPfMgr.reportGame(lMsgObj);
			}
			else if(lMsgId == 18){
				GPfMgr.openWebView(lMsgObj);
			}
			else if(lMsgId == 101){
				GPfMgr.exeOrders(lMsgObj);
			}
			else if(lMsgId == 20){
				GPfMgr.reportGravEvt(lMsgObj);
			}

		} catch (JSONException e) {
		}
	}

	/**
	 * Branches on "subid" inside "param". A missing "param", a missing "subid" or a missing field
	 * in any branch ends the call through the catch with no effect. Subid 8 posts its work to the
	 * UI thread and subid 1 uses a timer thread; the other branches run on the caller's thread.
	 */
	private void exeOrders(JSONObject aMsgObj){
		try {
			JSONObject lMsgObj = aMsgObj.getJSONObject("param");
			int lScubId = lMsgObj.getInt("subid");
			if (lScubId == 1){
				// Sends the same appInit payload as initGame, but 3000 ms later on the Timer's own
				// background thread. A new Timer is created for each request.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() { //隔n秒执行
					@Override
					public void run() {
						try {
							JSONObject lAppInit = new JSONObject();
							lAppInit.put("hairHeight", Untils.gHairHeight(GContext));
							Untils.callGame("appInit", lAppInit.toString());
						} catch (JSONException e) {
							e.toString();
						}
					}
				}, 3000);
			}
			else if (lScubId == 2){
			}
			else if (lScubId == 3){
			}
			else if (lScubId == 4){

				// Passes the inner "param" object, so errmsg and stacktrace are read from inside
				// it, not from the top-level message.
				GPfMgr.errorComit(lMsgObj);
			}
			else if (lScubId == 5){
			}
			else if (lScubId == 6){
				//联运协议
				DorratiaOpenSDK.getInstance().openUserAgreementActivity(GContext);
			}
			else if(lScubId == 7){
				//打开web
				String url = lMsgObj.getString("url");
				// If no activity can handle the URI, startActivity throws
				// ActivityNotFoundException, which the JSONException catch does not cover.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				GContext.startActivity(intent);
			}
			else if(lScubId == 8){
				//剪切版
				String lCpytxt = lMsgObj.getString("content");
				// Clipboard and Toast calls are posted to the UI thread. lCpytxt is captured as an
				// effectively final local.
				GContext.runOnUiThread(new Runnable() {
					public void run() {
						ClipboardManager cmb = (ClipboardManager) GContext.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("simple text", lCpytxt);
						cmb.setPrimaryClip(clip);
						Toast.makeText(GContext, "复制成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
			else if (lScubId == 9){
				//启动任意app
				String lPackageName = lMsgObj.getString("appName");
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher activity, and then nothing happens. FLAG_ACTIVITY_NEW_TASK starts
				// the other app in its own task.
				Intent intent =GContext.getPackageManager().getLaunchIntentForPackage(lPackageName);
				if (intent != null)
				{
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GContext.startActivity(intent);
				}
			}
			else if (lScubId == 10){
				//隐私协议
				DorratiaOpenSDK.getInstance().openPrivacyPolicyActivity(GContext);
			}
			else if (lScubId == 11) {
				//资质信息请点击
				DorratiaOpenSDK.getInstance().openICPWebsite(GContext);
			}
			else if (lScubId == 12) {
				//上报游戏事件
				String eventId = lMsgObj.getString("eventId");
				String eventName = lMsgObj.getString("eventName");
				String eventValue = lMsgObj.getString("eventValue");
				DorratiaOpenSDK.getInstance().gameEventReport(GContext,eventId,eventName,eventValue);
			}
			else if (lScubId == 13)
			{
				//本地推送
				String noticeID = lMsgObj.getString("notifyId");
				String title = lMsgObj.getString("title");
				String content = lMsgObj.getString("content");
				// Read as an int and passed to the SDK unchanged.
				int time = lMsgObj.getInt("triggerAtSeconds");
				DorratiaOpenSDK.getInstance().scheduleLocalPush(GContext,noticeID,title,content,time);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Only starts the SDK exit flow. The process is killed later, in the onExit callback
	 * registered by initMgr.
	 */
	private void exitGame(){
		GContext.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				DorratiaOpenSDK.getInstance().exit(GContext);
			}        
		});
	}

	/**
	 * Creates the shared instance lazily on the first call. exeMessage depends on this having
	 * happened.
	 */
	public static PfMgr instance(){
		if(GPfMgr == null){
			GPfMgr = new PfMgr();
		}
		return GPfMgr;
	}
	/**
	 * The login result is not returned here. It arrives asynchronously through onLoginResult,
	 * which sends an id 1 message to the game.
	 */
	private void login(){
		if(GContext == null){return;}
		GContext.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				DorratiaOpenSDK.getInstance().login(GContext);
			}
		});
	}
	private void logout(){
		if(GContext == null) {return;}
		GContext.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				DorratiaOpenSDK.getInstance().logout(GContext);
			}
		});
	}
	/**
	 * Reads "param.url" inside the posted Runnable, so a missing field fails quietly on the UI
	 * thread instead of in exeMessage.
	 */
	private void openWebView(JSONObject aMsgObj){
		if(GContext == null){return;}
		GContext.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try{
					String lUrl = aMsgObj.getJSONObject("param").getString("url");
					Intent intent = new Intent();        
					intent.setAction(Intent.ACTION_VIEW);    
					Uri content_url = Uri.parse(lUrl);   
					intent.setData(content_url);  
					GContext.startActivity(intent);
				}
				catch (JSONException e) {

				}
			}        
		});
	}
	/**
	 * Builds a PayOrder from fifteen required "param" fields plus the game id, snKey and openId
	 * held by the SDK, then hands it to the SDK on the UI thread. Any missing field aborts before
	 * the SDK is called. The outcome comes back through onPayResult as an id 4 message.
	 */
	private void pay(JSONObject aMsgObj){

		if(GContext == null){return;}
		GContext.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					JSONObject lMsgObj = aMsgObj.getJSONObject("param");
					String lProdectId = lMsgObj.getString("productId");
					String lProdectDisrc = lMsgObj.getString("productDesc");
					String lProdectName = lMsgObj.getString("productName");
					String lGameOrderId = lMsgObj.getString("gameOrderId");
					String lSign = lMsgObj.getString("sign");
					int lMoney = lMsgObj.getInt("money");
					String lGameZoneId = lMsgObj.getString("gameZoneId");
					String lGameZoneName = lMsgObj.getString("gameZoneName");
					String lRoleId = lMsgObj.getString("roleId");
					String lRoleName = lMsgObj.getString("roleName");
					int lRoleLevel = lMsgObj.getInt("roleLevel");
					String lCPPrivateInfo  = lMsgObj.getString("cpPrivateInfo");
					int lViplevel  = lMsgObj.getInt("vipLevel");
					int lTimeStamp  = lMsgObj.getInt("timestamp");
					String lCallBackUrl  = lMsgObj.getString("callbackUrl");
					PayOrder lOrderInfo = new PayOrder();

					lOrderInfo.setGameId(DorratiaOpenSDK.getInstance().getGameId());

					lOrderInfo.setSnKey(DorratiaOpenSDK.getInstance().getSnKey());
					lOrderInfo.setOpenId(DorratiaOpenSDK.getInstance().getOpenId());
					lOrderInfo.setAreaId(lGameZoneId);
					lOrderInfo.setAreaName(lGameZoneName);
					lOrderInfo.setRoleLevel(lRoleLevel);
					lOrderInfo.setRoleName(lRoleName);
					lOrderInfo.setRoleId(lRoleId);
					lOrderInfo.setProductId(lProdectId);
					lOrderInfo.setProductName(lProdectName);
					lOrderInfo.setProductDescribe(lProdectDisrc);
					lOrderInfo.setVipGrade(lViplevel);
					// money goes through as the int the game sent, with no unit conversion here.
					lOrderInfo.setAmount(lMoney);
					lOrderInfo.setExtension(lCPPrivateInfo);
					lOrderInfo.setCallbackUrl(lCallBackUrl);
					lOrderInfo.setTimestamp(lTimeStamp);
					lOrderInfo.setGameOrderNo(lGameOrderId);
					lOrderInfo.setSign(lSign);
					DorratiaOpenSDK.getInstance().pay(GContext,lOrderInfo);
				} catch (JSONException e) {
					e.toString();
				}
			}        
		});


	}

	/**
	 * submitType is passed to the SDK as the report kind. The family id, family name and turnup
	 * level are fixed constants, not values taken from the message.
	 */
	private void reportGame(JSONObject aMsgObj){
		if(GContext == null){return;}
		GContext.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try{
					JSONObject lMsgObj = aMsgObj.getJSONObject("param");
					String roleId = lMsgObj.getString("roleId");
					String roleName = lMsgObj.getString("roleName");
					String roleBalance = lMsgObj.getString("roleBalance");
					int roleLevel = lMsgObj.getInt("roleLevel");
					int  roleVIPLevel = lMsgObj.getInt("roleVIPLevel");
					String serverId = lMsgObj.getString("serverId");
					String lServerName = lMsgObj.getString("serverName");
					int lSubmitType = lMsgObj.getInt("submitType");
					String lTime = lMsgObj.getString("createTime");
					RoleInfo lRole = new RoleInfo();
					lRole.setOpenId(DorratiaOpenSDK.getInstance().getOpenId());
					lRole.setSnOpenId(DorratiaOpenSDK.getInstance().getSnOpenId());
					lRole.setAreaId(serverId);
					lRole.setAreaName(lServerName);
					lRole.setRoleName(roleName);
					lRole.setCreateTime(lTime);
					lRole.setFamilyID("1001");
					lRole.setFamilyName("职业名称");
					lRole.setRoleId(roleId);
					lRole.setRoleLevel(roleLevel);
					lRole.setVipGrade(roleVIPLevel);
					lRole.setMoneyNum(roleBalance);
					lRole.setRoleTurnup(1);//角色转生等级
					DorratiaOpenSDK.getInstance().report(GContext, lSubmitType, lRole);
				}catch (JSONException e)
				{}
			}});
	}

	private void reportGravEvt(JSONObject aMsgObj)
	{
		if(GContext == null){return;}
		GContext.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try{
					String lEvent = aMsgObj.getString("event");
					JSONObject lParam = aMsgObj.optJSONObject("param") == null? new JSONObject():aMsgObj.getJSONObject("param");

				}catch (JSONException e)
				{}
			}});
	}

	private void toast(String aMsg){
		GContext.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(GContext,aMsg,Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Sends the value of Untils.gHairHeight under "hairHeight" as an immediate "appInit" call.
	 * exeOrders subid 1 sends the same payload after a delay.
	 */
	public void initGame(){
		try {
			JSONObject lAppInit = new JSONObject();
			lAppInit.put("hairHeight", Untils.gHairHeight(GContext));
			Untils.callGame("appInit", lAppInit.toString());
		} catch (JSONException e) {
			e.toString();
		}
	}
	/**
	 * Must run before the other actions. It keeps the screen on, stores the activity, reads four
	 * meta-data values, and initialises the SDK with the callback that turns SDK events into
	 * messages for the game.
	 */
	public void initMgr(Activity aActivity){
		aActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		GContext = aActivity;
		try {
			ApplicationInfo appInfo = aActivity.getPackageManager()
					.getApplicationInfo(GContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// If the application has no meta-data bundle, metaData is null and this throws
			// NullPointerException, which the catch does not cover. For absent keys, Bundle.getInt
			// gives 0 and getBoolean gives false.
			snKeyPath = appInfo.metaData.getString("snKeyPath");
			htGameId = appInfo.metaData.getInt("htGameId");
			GAME_PACKAGE_ID = appInfo.metaData.getInt("GAME_PACKAGE_ID");
			HT_ENVIRONMENT = appInfo.metaData.getBoolean("HT_ENVIRONMENT");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		DorratiaOpenSDK.getInstance().init(GContext, new DorratiaCallback() {
			@Override
			public void onInitResult(int state, String message) {

			}

			@Override
			public void onExit() {
			 // Ends the process outright once the SDK reports exit.
			 android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void onLoginResult(int state, LoginParams params) {
				// State -997 is treated as success and state -998 sends nothing. Any other state
				// sends state false to the game.
				if(state == -997){
					try {
						JSONObject lMsg = new JSONObject();
						lMsg.put("id", 1);
						lMsg.put("state", true);
						lMsg.put("advChannel",snKeyPath);
						lMsg.put("subChannel",snKeyPath);
						lMsg.put("htGameId",htGameId);
						lMsg.put("GAME_PACKAGE_ID",GAME_PACKAGE_ID);
						lMsg.put("HT_ENVIRONMENT",HT_ENVIRONMENT);
						lMsg.put("userId",htGameId);
						lMsg.put("token",htGameId);
						lMsg.put("appId",htGameId);
						lMsg.put("snKey",params.getSnKey());
						lMsg.put("openId", params.getOpenId());
						lMsg.put("snOpenId", params.getSnOpenId());
						lMsg.put("timestamp",params.getTimestamp());
						lMsg.put("sign",params.getSign());
						// If getSnUserInfoJson is not valid JSON, the JSONException drops the
						// whole success message and the game receives nothing.
						lMsg.put("exInfo",new JSONObject(params.getSnUserInfoJson()));
						// Joins brand, model and release with "|": brand B, model M and release R
						// give "B|M|R".
						StringBuffer lDeviceInfo  = new StringBuffer();
						lDeviceInfo.append(android.os.Build.BRAND);
						lDeviceInfo.append("|");
						lDeviceInfo.append(android.os.Build.MODEL);
						lDeviceInfo.append("|");
						lDeviceInfo.append(android.os.Build.VERSION.RELEASE);
						lMsg.put("deviceinfo", lDeviceInfo.toString());
						String lDeviceType = android.os.Build.MANUFACTURER + " " +android.os.Build.MODEL;
						String lOs = "Android"+ android.os.Build.VERSION.RELEASE;
						String lCarrier = DeviceUtil.getCarrierName(GContext);
						String lNetworkType = DeviceUtil.getNetworkInfo(GContext);
						String lResolution = DeviceUtil.getResolution(GContext);
						lMsg.put("device_id", IMEIUtil.getAndroidId(GContext));
						lMsg.put("device_type", lDeviceType);
						lMsg.put("os",lOs);
						lMsg.put("carrier",lCarrier);
						lMsg.put("network_type",lNetworkType);
						lMsg.put("resolution",lResolution);
						Untils.callPf(lMsg.toString());
					} catch (JSONException e) {
						e.toString();
					}
				}else {
					if(state == -998){
						return;
					}
					try {
						JSONObject lMsg = new JSONObject();
						lMsg.put("id", 1);
						lMsg.put("state", false);
						Untils.callPf(lMsg.toString());
					} catch (JSONException e) {
						e.toString();
					}
				}
				
			}

			@Override
			public void onLogout() {
				try {
					JSONObject lMsg = new JSONObject();
					lMsg.put("id", 5);
					Untils.callPf(lMsg.toString());
				} catch (JSONException e) {
					e.toString();
				}
			}

			@Override
			public void onSwitchAccount(LoginParams params) {
				try {
					JSONObject lMsg = new JSONObject();
					lMsg.put("id", 5);
					Untils.callPf(lMsg.toString());
				} catch (JSONException e) {
					e.toString();
				}
			}

			@Override
			public void onPayResult(int payResult, String msg) {
				try {
					JSONObject lMsg = new JSONObject();
					lMsg.put("id", 4);
					lMsg.put("code", payResult);
					Untils.callPf(lMsg.toString());
				} catch (JSONException e) {
					e.toString();
				}
			}

			@Override
			public void onGamePay(Boolean isPay) {
			}
		});
	}

	/**
	 * Sends a bare id 4 message with no "code" field, unlike onPayResult. It posts without a null
	 * check, so GContext must already be set.
	 */
	public void payCall() {

		GContext.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					JSONObject lMsg = new JSONObject();
					lMsg.put("id", 4);
					Untils.callPf(lMsg.toString());
				} catch (JSONException e) {
					e.toString();
				}
			}
		});
	}

}
