/*
 * Keeps the process-wide login state and the input checks for login and registration forms. One
 * lazily created instance holds loginUser and a few counters. saveUserInfo, loadUserInfo,
 * clearUserInfo and logout move loginUser to and from PreferenceHelper as JSON under a single key.
 * saveTimeDiff stores a server clock offset, which saveUserInfo adds into its saved timestamp. The
 * static checks trim their inputs, test them in a fixed order and return a ResultCode whose code
 * is 0 when every test passes, with a message from string resources otherwise.
 */
package com.drabedex.zhizhu.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.adv.search.R;
import com.drabedex.zhizhu.bean.ResultCode;
import com.drabedex.zhizhu.bean.User;
import com.drabedex.zhizhu.log.DLOG;
import com.drabedex.zhizhu.runtime.PreferenceHelper;
import com.drabedex.zhizhu.runtime.RT;
import com.drabedex.zhizhu.utils.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
	private static UserManager mUserManager = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static UserManager ins() {
		if (mUserManager == null) mUserManager = new UserManager();
		return mUserManager;
	}
	
    /**
     * Preference key under which loginUser is kept as JSON text; an empty value is read by
     * loadUserInfo as no saved user.
     */
    private static final String LOGIN_USER_KEY = "login_user";
    
    /**
     * Key for the server-adjusted time, in seconds, written by saveUserInfo.
     */
    private static final String UPDATE_USERINFO_TIME = "update_user_time";
    
    // 当前已登陆的用户
    public User loginUser;
    
    // 保存与服务器的时间差（秒）
    public void saveTimeDiff(long serverTime) {
        // Both values are seconds since the epoch, so the stored offset is server minus device.
        // For example, server 1000 and device 990 store 10.
        long current = System.currentTimeMillis() / 1000;
        PreferenceHelper.ins().storeLongShareData("time_diff", serverTime - current);
        PreferenceHelper.ins().commit();
    }
    
    public long getTimeDiff() {
        // The 0L default makes the offset zero until saveTimeDiff has run, so device time is used
        // as is.
        return PreferenceHelper.ins().getLongShareData("time_diff", 0L);
    }
    
    // 好友未读数
    public int friendUnreadCount = 0;
    
    // 验证好友消息数
    public int friendApplyCount = 0;
    
    // 是否接收Push消息
    public boolean receive_Push = true;
    
    // 设置的置顶的群Id
    public long top_group_id = 0;
    
    private UserManager() {
        // loginUser is non-null right after construction; only clearUserInfo sets it to null.
        loginUser = new User();
    }
    
    // 登陆判断
    public boolean isLogin() {
        // Both a null user, as after clearUserInfo, and a user whose id is 0 count as logged out.
        return loginUser != null && loginUser.id != 0;
    }
    
    //  获得用户昵称
    public String getNickName() {
        // Gives an empty string rather than null when there is no user or nickname, so callers can
        // show the result directly.
        return (loginUser == null || loginUser.nickName == null || loginUser.nickName == "") ? "" : loginUser.nickName;
    }

    /**
     * 方法名：checkLoginNameAndPasswd
     * 功 能：根据登录的类格式判断输入的帐号和密码是否正确。
     * 参 数：context,userName,passwd
     * 返 回：resultCode
     */
    public static ResultCode checkLoginNameAndPasswd(Context context ,String userName ,String passwd){
        //帐号输入框中的头尾空格去掉
        if(userName!=null){
            userName = userName.trim();
        }
        //密码输入框中的头尾空格去掉
        if(passwd!=null){
            passwd = passwd.trim();
        }
        // The first failing test decides the result: -1 for account problems, -2 for password
        // problems, and 0 only when all pass.
        ResultCode resultCode = new ResultCode();
        try{
	        // Only this empty-name case returns early; every other branch falls through to the
	        // single return at the end.
	        if(StringUtil.isEmpty(userName)){
	            resultCode.resultCode = -1;
	            resultCode.resultMessage = context.getResources().getString(R.string.login_name_null);
	            return resultCode;
	        }
	        //限制4-44个字符
	        if(userName.length()>=4 &&userName.length()<=44 ){
	            // A 4 to 44 character name is rejected when the whole string is word characters,
	            // dots and @ around one run of characters from the 中文 range. For example, "ab张c"
	            // is stopped here.
	            if(userName.matches("[.@\\w]*[\u4e00-\u9fa5]+[.@\\w]*")){
	                resultCode.resultCode = -1;
	                resultCode.resultMessage = context.getResources().getString(R.string.login_name_no_exist);
	            }else if(!checkPhnOrEmail(context, userName)){
	                resultCode.resultCode = -1;
	                resultCode.resultMessage = context.getResources().getString(R.string.account_name_error);
	            } else{
	            // Password tests run only once the name has passed. They give -2 when the password
	            // is empty, outside 6 to 20 characters, or matches the same 中文 pattern as the
	            // name.
	            if(StringUtil.isEmpty(passwd)){
	                resultCode.resultCode = -2;
	                resultCode.resultMessage = context.getResources().getString(R.string.login_passwd_null);
	            }  else if(passwd.length()<6 ||passwd.length()>20){//限制6-20个字符
	                //密码格式不正确：6-20个字符
	                resultCode.resultCode = -2;
	                resultCode.resultMessage = context.getResources().getString(R.string.login_passwd_fail1);
	            }else if(passwd.matches("[.@\\w]*[\u4e00-\u9fa5]+[.@\\w]*")){
	                resultCode.resultCode = -2;
	                resultCode.resultMessage = context.getResources().getString(R.string.login_passwd_fail2);
	            }else{
	                //校验通过
	                resultCode.resultCode = 0;
	            }
	            }
	        }else{
	            //帐号名称不存在
	            resultCode.resultCode = -1;
	            // A name shorter than 4 or longer than 44 gets the same not-exists message as a
	            // name containing 中文.
	            resultCode.resultMessage = context.getResources().getString(R.string.login_name_no_exist);
	        }
	    }catch (Resources.NotFoundException ex){
	    }
        // If a resource lookup throws, the exception is swallowed and the code set just before the
        // lookup is returned with no message.
        return resultCode;
    }
    
    /**
     * 方法名：checkRegNameAndPasswd
     * 功 能：根据输入框格式，判断出输入的昵称和密码是否正确。
     * 参 数：context,userName,passwd
     * 返 回：code
     */
    public static ResultCode checkRegNameAndPasswd(Context context, String userName, String passwd) {
        //帐号输入框中的头尾空格去掉
        if(userName!=null){
            userName = userName.trim();
        }
        //密码输入框中的头尾空格去掉
        if(passwd!=null){
            passwd = passwd.trim();
        }
        // Codes here are 9 for an empty nickname, 10 for a nickname over 20 characters, 7 or 8
        // from checkRegPasswd, and 0 when both parts pass.
        ResultCode resultCode = new ResultCode();
        try {
            if(StringUtil.isEmpty(userName)){
                //昵称为空
                resultCode.resultCode = 9;
                resultCode.resultMessage = context.getResources().getString(R.string.login_nick_name);
                return resultCode;
            }
            //限制1-20个字符
            if(userName.length()>=1 &&userName.length()<=20 ){
            	// resultCode is replaced by the object checkRegPasswd returns, so a password
            	// failure reaches the caller with that method's own code and message.
            	resultCode = checkRegPasswd(context,passwd);
            	if(resultCode.resultCode != 0) {
            		return resultCode;
            	}
            	resultCode.resultCode = 0;
            }else{
                //昵称长度为1-20个字符
                resultCode.resultCode = 10;
                resultCode.resultMessage = context.getResources().getString(R.string.login_nick_name_fail1);
            }
        } catch (Resources.NotFoundException e) {
        }
        return resultCode;
    }
    
    
    
    //正则表达式:验证手机号
 	public static String MOBILE_PHONE_NO = "^(\\+86|86)?1[0-9]{10}";
 
	/**
	 * 判断是否为手机号或邮箱
	 */
    public static boolean checkPhnOrEmail(Context context, String id){
		// id must be non-null, because Pattern.matcher throws NullPointerException on null. A
		// phone number passes first; otherwise an all-digit string fails, and anything else must
		// satisfy checkEmailNameFormat.
		boolean isRight = true;
		Pattern p = Pattern.compile(MOBILE_PHONE_NO);
		Matcher m = p.matcher(id);
		if (m.matches()) {
			isRight = true;
		}else{//not phmphone,email
				if(id.matches("[0-9]+")){
					isRight=false;
				}else{
					if(!checkEmailNameFormat(id)){
						isRight=false;						
					}else{
						isRight= true ;
					}
				}
			}
		return isRight;
	}
    
    //判断是否含有中文字符
    public static boolean isEmail(String str){
    	// Returns true only when the whole string is word characters, dots and @ around one run of
    	// characters from the 中文 range. For example, "a张b" gives true, and "a-张" gives false
    	// because '-' is outside the allowed set.
    	boolean isRight = false;
    	if(str.matches("[.@\\w]*[\u4e00-\u9fa5]+[.@\\w]*")){
    		isRight = true;
    	}
    	return isRight;
    }
    
    /**
	 * 验证手机号的正确性
	 * @param phoneno 要验证的手机号码
	 * @return resultCode(返回码)
	 */
    public static ResultCode checkMobilePhoneNo(Context context, String phoneno){
        //帐号输入框中的头尾空格去掉
        if(phoneno!=null){
            phoneno = phoneno.trim();
        }
        ResultCode resultCode = new ResultCode();
        try {
        	// Codes are 1 for empty, 2 for not matching MOBILE_PHONE_NO, and 0 otherwise; no
        	// e-mail alternative is accepted here.
        	if(StringUtil.isEmpty(phoneno)){
        	 	//手机号码为空
        	    resultCode.resultCode = 1;
        	    resultCode.resultMessage = context.getResources().getString(R.string.phone_number_null);
        	}else{//手机号码格式不对
        	    Pattern p = Pattern.compile(MOBILE_PHONE_NO);
        	    Matcher m = p.matcher(phoneno);
        	    if(!m.matches()){
        	        resultCode.resultCode = 2;
        	        resultCode.resultMessage = context.getResources().getString(R.string.login_phone_name_fail);
        	    }else{
        	    	resultCode.resultCode = 0;
        	    }
        	}
        }catch (Resources.NotFoundException e) {
        }
        return resultCode;
	}
    
  //验证码判断方法
    public static ResultCode checkMobileCaptcha(Context context ,String registInsNo){
	    //验证码输入框中的头尾空格去掉
        if(registInsNo!=null){
        	registInsNo = registInsNo.trim();
        }
        ResultCode resultCode = new ResultCode();
        try {
        // Only empty input (3) and a string matching the 中文 pattern (4) are rejected; any other
        // text, of any length, passes with 0.
        if(StringUtil.isEmpty(registInsNo)){
            //验证码不能为空
            resultCode.resultCode = 3;
            resultCode.resultMessage = RT.getString(R.string.account_input_code_tip);
        }else{
            if(registInsNo.matches("[.@\\w]*[\u4e00-\u9fa5]+[.@\\w]*")){//中文
                resultCode.resultCode = 4;
                resultCode.resultMessage = RT.getString(R.string.account_code_format_error);
            }else{
                resultCode.resultCode = 0;
            }
        }
        }catch (Resources.NotFoundException e){
        }
        return resultCode;
    }
    /**
	 * 邮箱格式验证
	 * @param context,registInsNo
	 * @return resultCode(返回码)
	 */
    public static ResultCode checkEmail(Activity context, String registInsNo){
        //邮箱输入框中的头尾空格去掉
        if(registInsNo!=null){
            registInsNo = registInsNo.trim();
        }
        ResultCode resultCode = new ResultCode();
        try {
        // Codes are 5 for empty and 6 otherwise. A length outside 4 to 44 and a bad format share
        // code 6 and the same message.
        if(StringUtil.isEmpty(registInsNo)){
            //邮箱为空
            resultCode.resultCode = 5;
            resultCode.resultMessage = context.getResources().getString(R.string.login_name_null);
            return resultCode;
        }else{
            //邮箱长度为4-44个字符
            if(registInsNo.length() >= 4 && registInsNo.length() <= 44){
                //邮箱格式非法
                if(!checkEmailNameFormat(registInsNo)){
                    resultCode.resultCode = 6;
                    resultCode.resultMessage = context.getResources().getString(R.string.login_email_name_fail);
                }else{
                    resultCode.resultCode = 0;
                }
            }else{
                //邮箱长度非法：长度为4-44个字符
                resultCode.resultCode = 6;
                resultCode.resultMessage = context.getResources().getString(R.string.login_email_name_fail);
            }
        }
        }
        catch (Resources.NotFoundException e){
        }
        return resultCode;
    }
    
    //正则表达式：{6,20}等于密码最短6，最长20
    private static final String REGULAR_STRONG_PASSWORD = "[a-zA-Z0-9`~!@#$%^&*()_+\\-=,./<>?;':\"\\[\\]{}\\\\|]{6,20}";
    /**
     * 方法名：checkRegEmailAndPasswd
     * 功 能：根据输入框格式，判断出输入的帐号和密码是否正确。
     * 参 数：context,userName,passwd
     * 返 回：code
     */
    public static ResultCode checkRegEmailAndPasswd(Context context, String userName, String passwd) {
        //帐号输入框中的头尾空格去掉
        if(userName!=null){
            userName = userName.trim();
        }
        //密码输入框中的头尾空格去掉
        if(passwd!=null){
            passwd = passwd.trim();
        }
        ResultCode resultCode = new ResultCode();
        try {
        	// The order is: empty name (5), length outside 4 to 40 (6 with the fail1 message),
        	// e-mail format (6), then checkRegPasswd (7 or 8). The length ceiling is 40 here
        	// against 44 in checkEmail.
        	if(StringUtil.isEmpty(userName)){
                //邮箱为空
                resultCode.resultCode = 5;
                resultCode.resultMessage = context.getResources().getString(R.string.login_name_null);
                return resultCode;
            }
            //限制4-40个字符
            if(userName.length()>=4 &&userName.length()<=40 ){
                //邮箱格式：^[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]+@[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*\\.[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*$
                if(!checkEmailNameFormat(userName)){
                    resultCode.resultCode = 6;
                    resultCode.resultMessage = context.getResources().getString(R.string.login_email_name_fail);
                }else {
                	// On a valid address the password result object becomes the returned one,
                	// carrying checkRegPasswd's code and message.
                	resultCode = checkRegPasswd(context,passwd);
                	if(resultCode.resultCode != 0) {
                		return resultCode;
                	}
                	resultCode.resultCode = 0;
                }               
            }else{
            	resultCode.resultCode = 6;
                resultCode.resultMessage = context.getResources().getString(R.string.login_email_name_fail1);
            }
        } catch (Resources.NotFoundException e) {
        }
        return resultCode;
    }
    /*passwd 格式 */
    public static ResultCode checkRegPasswd(Context context, String passwd) {
   
     	//密码输入框中的头尾空格去掉
        if(passwd!=null){
            passwd = passwd.trim();
        }
        // Codes are 7 for empty and 8 for a pattern mismatch. Trimming here means outer spaces
        // never count toward the 6 to 20 length: "  abc123 " becomes "abc123" and passes.
        ResultCode resultCode = new ResultCode();
        try {
	        if(StringUtil.isEmpty(passwd)){
	            //密码为空
	            resultCode.resultCode = 7;
	            resultCode.resultMessage = context.getResources().getString(R.string.login_passwd_null);
	        }else{
	            Pattern p = Pattern.compile(REGULAR_STRONG_PASSWORD);
	            Matcher m = p.matcher(passwd);
	            if(!m.matches()){
	            //密码格式：字母、数字或符号的6-20个字符组合
	                resultCode.resultCode = 8;
	                resultCode.resultMessage = context.getResources().getString(R.string.login_passwd_fail1);
	            }else{
	                resultCode.resultCode = 0;
	            }
	        
	        }
        } catch (Resources.NotFoundException e) {
        }
        return resultCode;
    }
    
    public static ResultCode checkUpdateRegInfo(Context context, String userName, String passwd) {
        //昵称输入框中的头尾空格去掉
        if(userName!=null){
        	userName = userName.trim();
        }
        //密码输入框中的头尾空格去掉
        if(passwd!=null){
            passwd = passwd.trim();
        }
        // Password is checked before nickname, the reverse of checkRegNameAndPasswd. Nickname
        // length is measured with calculateNickLen, not String.length().
        ResultCode resultCode = new ResultCode();
        try {
        	if(StringUtil.isEmpty(passwd)){
	            //密码为空
	            resultCode.resultCode = 7;
	            resultCode.resultMessage = context.getResources().getString(R.string.login_passwd_null);
        	}
        	else{
        	 	Pattern p = Pattern.compile(REGULAR_STRONG_PASSWORD);
	            Matcher m = p.matcher(passwd);
	            if(!m.matches()){
	            //密码格式：字母、数字或符号的6-20个字符组合
	                resultCode.resultCode = 8;
	                resultCode.resultMessage = context.getResources().getString(R.string.login_passwd_fail1);
	            }else if(StringUtil.isEmpty(userName)){
            	//昵称为空
		       		resultCode.resultCode = 9;
		            resultCode.resultMessage = context.getResources().getString(R.string.login_nick_name);
	        	}else{
	            // The 1 to 20 window is in calculateNickLen units, not characters. Two Chinese
	            // characters count 2 and pass, while ten count 30 and get code 10.
	            int reslen = calculateNickLen(userName);
	            //昵称长度为1-20个字符
	            	if(reslen>=1 &&reslen<=20 ){
	                	resultCode.resultCode = 0;
		            }else{
		                resultCode.resultCode = 10;
		                resultCode.resultMessage = context.getResources().getString(R.string.login_nick_name_fail1);
		            }
	            }
            }
            
        } catch (Resources.NotFoundException e) {
        }
        return resultCode;
    }
    
    /**
     * 
     * 方法名：checkEmailNameFormat
     * 功 能：邮箱名格式判断
     */
    public static boolean checkEmailNameFormat(String emailname){
        boolean ret = true;
        String email = "^[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]+@[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*\\.[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*$";
        Pattern p = Pattern.compile(email);
        Matcher m = p.matcher(emailname);
        if(!m.matches()){
            ret =false;
        }
        return ret;
    }
    
     public static int calculateNickLen(String nickname) {
        int reslen=0;
        boolean isZh = true;
        for (int i = 0; i < nickname.length(); i++) {
            // Each character whose default-charset encoding is one byte adds 1, and any longer one
            // adds 3; isZh stays true only while no one-byte character appears.
            String temp = nickname.substring(i, i + 1);
            byte[] b = temp.getBytes();
            if (b.length < 2) {
                isZh = false;
                reslen++;
            } else {
                reslen += 3;
            }
        }
        // Names made only of multi-byte characters, with a total up to 6 (at most two characters),
        // are scaled back to their character count. For example, "张三" gives 6 and then 2, while
        // three such characters stay at 9; an empty name gives 0.
        if(isZh && reslen<=6){
            reslen=reslen/3;
        }
        return reslen;
    }

    // 保存用户信息到PreferenceHelper
    public void saveUserInfo() {
    	if (loginUser != null) {
    		// Stores the user JSON plus the save time in server seconds, that is device seconds
    		// plus getTimeDiff; device 990 with offset 10 stores "1000".
    		String json = loginUser.toJson().toString();
    		DLOG.d("HH", "====loginUser = !NULL" + json);
        	PreferenceHelper.ins().storeShareData(LOGIN_USER_KEY, json.getBytes());
        	PreferenceHelper.ins().storeShareData(UPDATE_USERINFO_TIME, Long.toString(getTimeDiff() + (System.currentTimeMillis() / 1000)).getBytes(), false);
        	PreferenceHelper.ins().commit();
    	}else {
    		// A null user is saved as an empty string, which loadUserInfo reads as nothing saved.
    		PreferenceHelper.ins().storeShareData(LOGIN_USER_KEY, "".getBytes());
	    	PreferenceHelper.ins().commit();
    	}	
    }
    //退出登录
    public void clearUserInfo() {
    	if (loginUser != null) {
    		String json = "";
	    	// Empties the stored user and nulls loginUser, after which isLogin is false and
	    	// getNickName returns an empty string.
	    	PreferenceHelper.ins().storeShareData(LOGIN_USER_KEY, json.getBytes());
	    	loginUser = null;
    	}
    }
    
    // 加载用户信息
    public void loadUserInfo() {
        // First reads with the flag false. A non-empty hit is parsed, written back under the same
        // key and returned without ever reading with the flag true.
        String json = PreferenceHelper.ins().getStringShareData(LOGIN_USER_KEY, false);
        DLOG.d("HH", "=======SDSDS=");
        if (json != null && json.length() > 0) {
        	
        	try{
    			// If the text is not valid JSON, the JSONObject constructor throws before
    			// loginUser is replaced, so the earlier user stays; the text is still written back
    			// below.
    			JSONObject userJ = new JSONObject(json);
    			loginUser = new User(); 
    			loginUser.fromJson(userJ);
    			DLOG.d("HH", "LOGIN = " + loginUser.toJson());
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        	
        	// Save LoginUer到PreferenceHelper
        	PreferenceHelper.ins().storeShareData(LOGIN_USER_KEY, json.getBytes());
	    	PreferenceHelper.ins().commit();
	    	return;
        }
        
        // This read with the flag true runs only when the first read was null or empty. A hit is
        // copied with the flag false, the same flag the first read uses, before being parsed.
        json = PreferenceHelper.ins().getStringShareData(LOGIN_USER_KEY, true);
        if (json != null && json.length() > 0) {
        	
        	DLOG.d("HH", "content = " + json);
        	
        	// Save LoginUer到PreferenceHelper
        	PreferenceHelper.ins().storeShareData(LOGIN_USER_KEY, json.getBytes(), false);
	    	PreferenceHelper.ins().commit();
        	
        	try{
    			JSONObject userJ = new JSONObject(json);
    			loginUser = new User(); 
    			loginUser.fromJson(userJ);
    			DLOG.d("HH", "LOGIN = " + loginUser.toJson());
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        }

    }
    
    // 注销
    public void logout() {
		// Sets an empty User rather than null, so saveUserInfo takes its non-null branch and
		// stores that user's JSON instead of an empty string.
		loginUser = new User(); 
		// SAVE
		saveUserInfo();
    }
}
