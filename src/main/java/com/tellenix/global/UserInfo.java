/*
 * Holds the current user's account, VIP level, profile and support contacts as a lazily created
 * singleton. The singleton saves itself as JSON in SharedPreferences under the key UserInfo.
 * setApplication must run first, because getInstance and most methods read the static context.
 * getInstance restores the saved JSON through parseData, then fills missing credentials with the
 * product's guest user name, which is also how hasLogin recognises a guest. parseData,
 * getDataFromNet and resetUserInfo all write into the singleton, save it and notify registered
 * listeners.
 */
package com.tellenix.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.tellenix.bean.Code;
import com.tellenix.bean.God;
import com.tellenix.callback.UserInfoListener;
import com.tellenix.db.DatabaseHelper;
import com.tellenix.db.LocalDataManager;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.sytatia.escode.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfo extends God {

	public static final String TAG = "UserInfo";
	/**
	 * Set by setApplication. getInstance, every preference access and the resource lookups depend
	 * on it.
	 */
	private static Context mContext;
	private static UserInfo instance;
	// key
	private String key;
	// 客服qq
	private String cs;
	// 客服电话
	private String phone;
	private String name;
	// login
	public String username;
	public String password;
	// guest
	public String GEUST;
	// tid, 手机设备唯一标识码
	private String tmDevice;
	// 积分
	private double integral;
	private String img;
	private String info;
	private int code;

	private String qq;
	private int gender;

	/**
	 * Marked transient, so Gson neither writes it to the saved JSON nor reads it back; listeners
	 * exist only in memory.
	 */
	private transient ArrayList<UserInfoListener> mChangeListeners = new ArrayList<UserInfoListener>();

	/**
	 * Recomputes the value on every call and writes it into the singleton: a hashed device ID when
	 * logged in, otherwise the guest user name. Called on the singleton, it returns the fresh
	 * value.
	 */
	public String getTmDevice() {
		if (instance.hasLogin())
			instance.setTmDevice(instance.initTmDeviceId());
		else
			instance.setTmDevice(EverStarApplication.appProduct.getGuestUserName());
		return tmDevice;
	}

	private UserInfo() {
	}

	/**
	 * Hex-encodes the MD5 digest and keeps only the first 16 characters, which are the first 8
	 * bytes. Each signed byte is shifted into 0..255 and padded to two digits: -1 becomes 255 and
	 * then ff, and 10 becomes 0a. If MD5 is unavailable, the empty string is returned.
	 */
	public static String Md5(String string) {
		byte[] hash;
		String md5 = "";
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < hash.length; i++) {
				int temp = hash[i];
				if (temp < 0) {
					temp += 256;
				}
				if (temp < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(temp));
			}
			md5 = hexString.toString();
			md5 = md5.substring(0, 16);

		} catch (NoSuchAlgorithmException e) {
			LogUtils.logException(UserInfo.class.getSimpleName(), e);
		}
		return md5;
	}


	/**
	 * Fetches synchronously with the network-only policy, using the current username and product
	 * type. An empty or unsuccessful response leaves the singleton untouched, and any exception is
	 * logged and swallowed.
	 */
	public static void getDataFromNet() {
		try {
			String url = ApiUrls.userInfoUrl(instance.getPhoneNum(), EverStarApplication.appProduct.getProductType());
			String response = ContentLoader.getInstance().fetch(ContentLoader.CachePolicy.NetOnly,url);
			if (TextUtils.isEmpty(response) || !Code.isSuccess(response)) {
				return;
			}
			parseData(response);
		} catch (Exception e) {
			LogUtils.logException(UserInfo.class,e);
		}

	}

	public String getVIPLevel() {
		return VIPLevel;
	}

	public void setVIPLevel(String vIPLevel) {
		VIPLevel = vIPLevel;
	}

	// vip
	public String VIPLevel;

	/**
	 * VIP level strings. isVip compares against the same value as TOPIC_VIP, and TOPIC_NOTVIP is
	 * the default when no level is saved.
	 */
	public static final String TOPIC_VIP = "9";
	public static final String TOPIC_NOTVIP = "0";

	/**
	 * The singleton is assigned before parseData runs, because parseData writes into instance.
	 * Afterwards, an empty username or password falls back to the guest user name, and an empty
	 * VIP level falls back to TOPIC_NOTVIP. A fresh install therefore starts as a guest and
	 * hasLogin returns false.
	 */
	public static synchronized UserInfo getInstance() {
		if (instance == null) {
			synchronized (UserInfo.class) {
				if (instance == null) {
					instance = new UserInfo();
					// Guest user
					instance.GEUST = AppProductManager.getInstance(mContext).getCurrentProduct().getGuestUserName();
					SharedPreferences preferences = mContext.getSharedPreferences(
									"UserInfo", Context.MODE_PRIVATE);
					String data = preferences.getString("UserInfo", "");
					if (!TextUtils.isEmpty(data))
						parseData(data);
					String guest = EverStarApplication.appProduct.getGuestUserName();
					instance.setPhoneNum(TextUtils.isEmpty(instance
							.getPhoneNum()) ? guest : instance.getPhoneNum());
					instance.setPassword(TextUtils.isEmpty(instance
							.getPassword()) ? guest : instance.getPassword());

					instance.setVIPLevel(TextUtils.isEmpty(instance
							.getVIPLevel()) ? TOPIC_NOTVIP : instance
							.getVIPLevel());
				}
			}
		}
		return instance;
	}

	/**
	 * Uses the telephony device ID and, when that is empty, the secure ANDROID_ID setting instead.
	 */
	private String getPhoneDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (TextUtils.isEmpty(deviceId))
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceId;
	}

	/**
	 * Requires the singleton to exist. Username, password and VIP level are overwritten only when
	 * non-empty, while the other profile fields are copied as given, nulls included. The support
	 * contacts come through getters that substitute the resource default when empty. setImg saves
	 * and fires the icon callback, then updateUserInfo saves again and fires the update callback.
	 */
	public static void parseData(String data) {
		UserInfo ui = new Gson().fromJson(data, UserInfo.class);
		// Gson returns null for empty input, in which case nothing changes.
		if (ui == null) return;

		String username = ui.getPhoneNum();
		if (!TextUtils.isEmpty(username))
			instance.setPhoneNum(username);
		String password = ui.getPassword();
		if (!TextUtils.isEmpty(password))
			instance.setPassword(password);
		String vipLevel = ui.getVIPLevel();
		if (!TextUtils.isEmpty(vipLevel))
			instance.setVIPLevel(vipLevel);

		instance.setImg(ui.getImg());
		instance.setInfo(ui.getInfo());
		instance.setQq(ui.getQq());
		instance.setIntegral(ui.getIntegral());
		instance.setKey(ui.getKey());
		instance.setCs(ui.getServiceQQ());
		instance.setPhone(ui.getServicePhoneNum());
		instance.setNickName(ui.getNickName());
		instance.setGender(ui.getIntGender());
		instance.updateUserInfo(instance, mContext);
	}

	public double getIntegral() {
		return integral;
	}

	/**
	 * Logged in means the username is non-empty and differs, ignoring case, from the product's
	 * guest user name.
	 */
	public boolean hasLogin() {
		return !TextUtils.isEmpty(username)
				&& !username.equalsIgnoreCase(EverStarApplication.appProduct.getGuestUserName());
	}

	/**
	 * A tablet gets a leading p before the 16-character hash, giving 17 characters.
	 */
	public String initTmDeviceId() {
		String tid = Md5(getPhoneDeviceId(mContext));
		if (isAndroidPad()) {
			tid = "p" + tid;
		}
		return tid;
	}

	/**
	 * Estimates the screen diagonal in inches from pixel size and density. For example, 1080 by
	 * 1920 at 480 dpi gives 2.25 by 4 inches, about 4.6 diagonal, so not a pad. 1600 by 2560 at
	 * 320 dpi gives 5 by 8, about 9.4, so a pad.
	 */
	public boolean isAndroidPad() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		float x = dm.widthPixels / dm.xdpi;
		float y = dm.heightPixels / dm.ydpi;
		double screenInches = Math.sqrt(x * x + y * y);
		return screenInches >= 6.5;
	}


	public boolean isVip() {
		return TextUtils.equals(VIPLevel, "9");
	}

	/**
	 * The list size is read on each pass, so a listener added during a callback is also called in
	 * the same round.
	 */
	public void notifyAllObserverLogin() {
		if (!mChangeListeners.isEmpty()) {
			for (int i = 0; i < mChangeListeners.size(); i++) {
				mChangeListeners.get(i).onLogin(this);
			}
		}
	}

	private void notifyAllObserverLogout() {
		if (!mChangeListeners.isEmpty()) {
			for (int i = 0; i < mChangeListeners.size(); i++) {
				mChangeListeners.get(i).onLogout(this);
			}
		}
	}

	private void notifyAllObserverUserIconChange() {
		if (!mChangeListeners.isEmpty()) {
			for (int i = 0; i < mChangeListeners.size(); i++) {
				mChangeListeners.get(i).onIconChange(this);
			}
		}
	}

	private void notifyAllObserverUserInfoUpdate() {
		if (!mChangeListeners.isEmpty()) {
			for (int i = 0; i < mChangeListeners.size(); i++) {
				mChangeListeners.get(i).onUpdate(this);
			}
		}
	}

	/**
	 * Falls back to the local database only when no JSON is saved, taking username, password and
	 * VIP level from readUserAccount in that order. Without a UserInfo table nothing changes. This
	 * method neither saves nor notifies.
	 */
	public void obtainUserInfoFromDb() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				"UserInfo", Context.MODE_PRIVATE);
		String data = preferences.getString("UserInfo", "");
		if (TextUtils.isEmpty(data)) {
			DatabaseHelper db = new DatabaseHelper(mContext);
			if (!db.tableExists("UserInfo"))
				return;

			String[] usr = LocalDataManager.readUserAccount(mContext);
			instance.setPhoneNum(usr[0]);
			instance.setPassword(usr[1]);
			instance.setVIPLevel(usr[2]);
		}

	}

	public void addListener(UserInfoListener listener) {
		mChangeListeners.add(listener);
	}

	public void removeListener(UserInfoListener listener) {
		mChangeListeners.remove(listener);
	}

	public void resetUserInfo() {
		resetUserInfo(mContext);
	}

	/**
	 * Returns the singleton to guest values. The empty image fires the icon callback, then
	 * updateUserInfo saves and fires the update callback, and logout is notified last.
	 */
	public void resetUserInfo(Context context) {
		//Guest user
		String guest = EverStarApplication.appProduct.getGuestUserName();
		instance.setPhoneNum(guest);
		instance.setPassword(guest);
		instance.setTmDevice(guest);
		instance.setVIPLevel("0");
		instance.setImg("");
		instance.setIntegral(0);
		instance.setInfo("");
		instance.setQq("");
		instance.setKey("");
		instance.setNickName("");
		instance.setGender(1);
		// 更新userinfo
		updateUserInfo(instance, context);
		notifyAllObserverLogout();
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getCs() {
		return cs;
	}

	public void setCs(String cs) {
		this.cs = cs;
	}

	public UserInfo setGender(int gender) {
		this.gender = gender;
		return this;
	}

	/**
	 * Unlike the other setters, this saves the whole object immediately and fires the icon
	 * callback.
	 */
	public void setImg(String img) {
		this.img = img;
		SharedPreferences preferences = mContext.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("UserInfo", this.toString()).commit();
		notifyAllObserverUserIconChange();
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setIntegral(double integral) {
		this.integral = integral;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public UserInfo setNickName(String nickName) {
		this.name = nickName;
		return this;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoneNum(String phoneNum) {
		this.username = phoneNum;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setTmDevice(String tmDevice) {
		this.tmDevice = tmDevice;
	}

	/**
	 * Serialises every non-static, non-transient field. This is the JSON that gets saved to
	 * preferences and that parseData reads back.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	/**
	 * Saves the object passed in, which need not be this one, then notifies this object's
	 * listeners.
	 */
	@Deprecated
	public void updateUserInfo(UserInfo userInfo, Context context) {
		Editor editor = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
		editor.putString("UserInfo", new Gson().toJson(userInfo)).commit();
		notifyAllObserverUserInfoUpdate();
	}


	public void updateUserInfoAndNotify() {
		SharedPreferences preferences = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		preferences.edit().putString("UserInfo", this.toJson()).commit();
		notifyAllObserverUserInfoUpdate();
	}

	/**
	 * Clearing the singleton when the context changes makes the next getInstance rebuild it
	 * against the new context.
	 */
	public static void setApplication(Application mContext) {
		if (UserInfo.mContext != mContext) instance = null;
		UserInfo.mContext = mContext;
	}

	/**
	 * Accepts exactly eight digits that begin with the fixed four-digit prefix in the pattern. A
	 * null account makes the matcher throw.
	 */
	public static boolean isAuditionAccount(String account) {
		String regex = "^2016[0-9]{4}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(account);
		return m.matches();
	}


	/**
	 * Maps the stored int through the Gender values, and any unmatched number yields DontKnow; for
	 * example, 1 gives Male and 5 gives DontKnow.
	 */
	public Gender getGender() {
		Gender result = Gender.DontKnow;
		for (int i = 0; i < Gender.values().length; i++) {
			if (Gender.values()[i].getValue() == this.gender) {
				result = Gender.values()[i];
			}
		}
		return result;
	}

	public String getImg() {
		return img;
	}

	public String getInfo() {
		return info;
	}

	public int getIntGender() {
		return gender;
	}

	public String getKey() {
		return key;
	}

	public String getNickName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneNum() {
		return username;
	}

	public String getQq() {
		return qq;
	}

	/**
	 * When no phone is set, substitutes the resource text and stores it, so later calls return it
	 * without a lookup. getServiceQQ does the same with the same resource.
	 */
	public String getServicePhoneNum() {
		if (TextUtils.isEmpty(this.phone))
			this.phone = mContext.getString(R.string.about_tip_mailbox);
		return this.phone;
	}

	public String getServiceQQ() {
		if (TextUtils.isEmpty(this.cs))
			this.cs = mContext.getString(R.string.about_tip_mailbox);
		return this.cs;
	}

	public String getUsername() {
		return username;
	}

	public enum Gender {
		Male(1, "男"), Female(0, "女"), DontKnow(-1, "未知");

		Gender(int key, String label) {
			this.value = key;
			this.label = label;
		}

		private int value;
		private String label;

		/**
		 * Same lookup as getGender, applied to any int.
		 */
		public static Gender fromValue(int value) {
			Gender result = Gender.DontKnow;
			for (int i = 0; i < Gender.values().length; i++) {
				if (Gender.values()[i].getValue() == value) {
					result = Gender.values()[i];
				}
			}
			return result;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Mutates the shared enum constant. The change is seen everywhere in the process and
		 * alters what fromValue matches.
		 */
		public Gender setValue(int value) {
			this.value = value;
			return this;
		}

		public Gender setLabel(String label) {
			this.label = label;
			return this;
		}

		public String getLabel() {
			return label;
		}
	}

}
