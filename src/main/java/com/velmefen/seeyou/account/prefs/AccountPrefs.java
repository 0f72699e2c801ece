/*
 * Preference-backed store for the signed-in user's account and profile values, kept in the
 * "data_saver" file through one shared instance. Keys built with getAccountKeySuffix have the
 * current user id from UserController appended, so those values are per account, while plain keys
 * are shared by every account on the device. Several setters also mirror values into
 * PreferenceUtils, post a BirthdayChangeEvent, or notify and queue records with PeriodSyncManager.
 * saveUser and saveVirtualUser switch UserConfigStore to the given id while recording a login.
 */
package com.velmefen.seeyou.account.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.event.BirthdayChangeEvent;
import com.oblatia.framework.preferences.BasePreferences;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.period.base.callback.UploadTask;
import com.oblatia.period.base.controller.PeriodSyncManager;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AccountPrefs extends BasePreferences {
   /**
    * Equals the literal passed to setPrefsName in getInstance; change both together.
    */
   public static final String DATA_SAVER_NAME = "data_saver";
   private static AccountPrefs instance;
   private static final int DEFAULT_PERIOD_CIRCLE = 28;
   /**
    * These are the fallbacks the OrDefault getters use when the stored value is missing or not
    * above 1.
    */
   private static final int DEFAULT_PERIOD_DURATION = 5;
   // stored birth dates not later than this are treated as unset
   private long babyOutMinMillis = 31507200000L;
   private Context context;

   public AccountPrefs(Context context) {
      super(context);
      this.context = context;
   }

   /**
    * Returns UserController's current user id, appended directly to key names. For id 123,
    * "user_address" becomes "user_address123" and "user_qu_id_" becomes "user_qu_id_123". Another
    * id reads a different set of values, so switching users switches these keys.
    */
   private int getAccountKeySuffix() {
      UserController coreController = UserController.getInstance();
      return coreController.getUserId(this.context);
   }

   /**
    * Wraps the value in an UploadTask, set through setVideoPath together with its uploaded state,
    * and queues it in PeriodSyncManager under the same key as the preference.
    */
   private void saveAndSyncPeriodRecord(String key, String videoURL, boolean isUploaded) {
      UploadTask task = new UploadTask();
      task.setVideoPath(videoURL);
      task.setUploaded(isUploaded);
      PeriodSyncManager syncController = PeriodSyncManager.getInstance();
      syncController.addTask(key, task);
   }

   /**
    * Synchronized lazy singleton. The first caller's context is reduced to its application
    * context, and the file name is set before the instance is returned to anyone. Later calls
    * ignore their context argument.
    */
   public static AccountPrefs getInstance(Context context) {
      synchronized (AccountPrefs.class) {
         if (instance == null) {
            context = context.getApplicationContext();
            instance = new AccountPrefs(context);
            instance.setPrefsName("data_saver");
         }

         return instance;
      }
   }

   /**
    * Defaults to true, so an account with no stored state counts as synced.
    */
   public boolean isAddressSynced() {
      return this.getBoolean("user_address_sync" + this.getAccountKeySuffix(), true);
   }

   public void setMigrated(boolean isDataMoved) {
      this.putBoolean("user_migrate", isDataMoved);
   }

   public String getLoginName() {
      return this.getString("user_login_name", "");
   }

   public void setWalkBindPhone(boolean isSuc) {
      this.putBoolean("has_walk_bing_phone", isSuc);
   }

   public String getLoginType() {
      return this.getString("user_login_type", "");
   }

   @Deprecated
   public void setLoginFlag(int flag) {
      super.putInt("is_login" + this.getAccountKeySuffix(), flag);
   }

   public String getNationCode() {
      return this.getString("nation_code", "");
   }

   public void setNewId(boolean isNew) {
      this.putBoolean("is_new_id", isNew);
   }

   @Deprecated
   public int getBabySex() {
      return this.getInt("baby_sex", -1);
   }

   public void setSimLogin(boolean isSimLogin) {
      this.putBoolean("is_sim_login", isSimLogin);
   }

   @Deprecated
   public long getBabyOutDate() {
      long babyOutDate = this.getLong("babyout_date", 0L);
      // Values at or below babyOutMinMillis come back as 0, including the 0 written when
      // setBabyOutDate gets null.
      return babyOutDate > this.babyOutMinMillis ? babyOutDate : 0L;
   }

   public void setUseLocalAbData(boolean isUse) {
      this.putBoolean("is_use_local_ab_data" + this.getAccountKeySuffix(), isUse);
   }

   public int getPeriodCircle() {
      return this.getInt("period_circle", 0);
   }

   public void setAddressSynced(boolean isSynced) {
      this.putBoolean("user_address_sync" + this.getAccountKeySuffix(), isSynced);
   }

   /**
    * Falls back to 28 both when the key is absent and when the stored value is 1 or less: stored 0
    * gives 28, stored 30 gives 30. getPeriodCircle instead returns the raw value, with 0 as its
    * default.
    */
   public int getPeriodCircleOrDefault() {
      int period = this.getInt("period_circle", DEFAULT_PERIOD_CIRCLE);
      return period > 1 ? period : DEFAULT_PERIOD_CIRCLE;
   }

   /**
    * Writes today's date as "yyyy.MM.dd" in the device time zone. isLoginToday compares against a
    * string built with the same pattern, so both must change together.
    */
   public void saveLoginDate() {
      this.putString("login_date", new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis())));
   }

   /**
    * Same rule with 5: stored 1 returns 5, stored 7 returns 7.
    */
   public int getPeriodDurationOrDefault() {
      int period = this.getInt("period_duration", DEFAULT_PERIOD_DURATION);
      return period > 1 ? period : DEFAULT_PERIOD_DURATION;
   }

   public void setLoginName(String email) {
      this.putString("user_login_name", email);
   }

   public String getPhoneNumber() {
      return this.getString("phone_number", "");
   }

   public void setLoginType(String type) {
      this.putString("user_login_type", type);
   }

   /**
    * Alias for setLoginType; both write user_login_type.
    */
   public void setUserType(String type) {
      this.setLoginType(type);
   }

   public String getAddress() {
      return this.getString("user_address" + this.getAccountKeySuffix(), "");
   }

   /**
    * Null is stored as an empty string, matching the getter's default; setPhoneNumber, setQq and
    * setEmail do the same.
    */
   public void setNationCode(String code) {
      this.putString("nation_code", code == null ? "" : code);
   }

   public String getAddressAid() {
      return this.getString("user_address_aid" + this.getAccountKeySuffix(), "");
   }

   /**
    * Negative values are ignored without notice and leave the previous value in place. A stored 0
    * later reads as 28 through getPeriodCircleOrDefault.
    */
   public void setPeriodCircle(int circle) {
      if (circle >= 0) {
         this.putInt("period_circle", circle);
      }

   }

   public String getAddressReceiver() {
      return this.getString("user_address_receiver" + this.getAccountKeySuffix(), "");
   }

   /**
    * Negative durations are dropped the same way; a stored 0 reads as 5 through
    * getPeriodDurationOrDefault.
    */
   public void setPeriodDuration(int duration) {
      if (duration >= 0) {
         this.putInt("period_duration", duration);
      }

   }

   public String getAddressZipcode() {
      return this.getString("user_address_zipcode" + this.getAccountKeySuffix(), "");
   }

   public void setPhoneNumber(String number) {
      this.putString("phone_number", number == null ? "" : number);
   }

   /**
    * The literal text "null" is treated like an absent birthday and returned as an empty string.
    */
   public String getBirthday() {
      return !this.getString("my_birthday", "").equals("null") ? this.getString("my_birthday", "") : "";
   }

   public void setSkipQuickSetting(boolean isSetting) {
      this.putBoolean("skip_quick_setting", isSetting);
   }

   public int getBirthYear() {
      return this.getInt("birth_year" + this.getAccountKeySuffix(), 0);
   }

   public void setAddress(String address) {
      this.putString("user_address" + this.getAccountKeySuffix(), address);
   }

   public String getCellphone() {
      return this.getString("user_cellphone" + this.getAccountKeySuffix(), "");
   }

   public void setAddressAid(String aid) {
      this.putString("user_address_aid" + this.getAccountKeySuffix(), aid);
   }

   public String getCircleNickName() {
      return this.getString("circle_nick_name", "");
   }

   public void setAddressReceiver(String name) {
      this.putString("user_address_receiver" + this.getAccountKeySuffix(), name);
   }

   public String getCity() {
      return this.getString("myc_city", "");
   }

   public void setAddressZipcode(String code) {
      this.putString("user_address_zipcode" + this.getAccountKeySuffix(), code);
   }

   public String getCityId() {
      return this.getString("myc_cityId", "");
   }

   /**
    * Always marks the queued sync record as already uploaded.
    */
   public void setBirthday(String birthday) {
      this.setBirthdayAndSync(birthday, true);
   }

   @Deprecated
   public String getEmail() {
      return this.getString("user_emial", "");
   }

   /**
    * Posts BirthdayChangeEvent only when the new value differs; TextUtils.equals treats two nulls
    * as equal. The event is posted before the new value is stored, so a subscriber that runs
    * synchronously on this thread still reads the old birthday.
    */
   public void setBirthdayAndSync(String birthday, boolean isUploaded) {
      if (!TextUtils.equals(birthday, this.getString("my_birthday", ""))) {
         EventBus.getDefault().post(new BirthdayChangeEvent());
      }

      this.putString("my_birthday", birthday);
      // After storing, this notifies PeriodSyncManager and queues an upload record. The birth year
      // is updated only when the birthday is non-empty and DateUtils can parse it; otherwise the
      // previous year is kept.
      PeriodSyncManager.getInstance().notifyChanged("my_birthday");
      this.saveAndSyncPeriodRecord("my_birthday", birthday, isUploaded);
      if (!StringUtils.isEmpty(birthday)) {
         Calendar cal = DateUtils.parseCalendar(birthday);
         if (cal != null) {
            this.setBirthYear(cal.get(Calendar.YEAR));
         }
      }

   }

   public String getHeadPic() {
      return this.getString("my_head_pic", "");
   }

   public void setBirthYear(int year) {
      this.putInt("birth_year" + this.getAccountKeySuffix(), year);
   }

   public Float getHeight() {
      return this.getFloat("my_height", 0.0F);
   }

   public void setCellphone(String cellphone) {
      this.putString("user_cellphone" + this.getAccountKeySuffix(), cellphone);
   }

   public String getHospital() {
      return this.getString("myc_hospital", "");
   }

   /**
    * Always written here, but mirrored into PreferenceUtils only when non-empty, so clearing the
    * nickname leaves the mirrored copy unchanged.
    */
   public void setCircleNickName(String nickname) {
      this.putString("circle_nick_name", nickname);
      if (!StringUtils.isEmpty(nickname)) {
         PreferenceUtils.putString("circle_nick_name", nickname, this.context);
      }

   }

   public int getHospitalCityId() {
      return this.getInt("myc_hospital_city_id", 0);
   }

   public void setCity(String city) {
      this.putString("myc_city", city);
   }

   public int getHospitalId() {
      return this.getInt("myc_hospital_id", 0);
   }

   public void setCityId(String cityId) {
      this.putString("myc_cityId", cityId);
   }

   @Deprecated
   public void setEmail(String email) {
      this.putString("user_emial", email == null ? "" : email);
   }

   /**
    * Reads the user_id saved by saveUser. This is a separate source from UserController's id,
    * which is the one used for per-account key suffixes.
    */
   public int getUserId() {
      return this.getInt("user_id", 0);
   }

   public void setHeadPic(String headPic) {
      this.putString("my_head_pic", headPic);
   }

   public int getVirtualUserId() {
      return this.getInt("user_id_virtual", 0);
   }

   public void setHeight(Float height) {
      // Notifies PeriodSyncManager but, unlike setBirthdayAndSync, queues no upload record.
      this.putFloat("my_height", height);
      PeriodSyncManager.getInstance().notifyChanged("my_height");
   }

   public String getName() {
      return this.getString("my_name", "");
   }

   public void setHospital(String hospital) {
      this.putString("myc_hospital", hospital);
   }

   /**
    * setHospitalName and setHospitalAreaId are aliases that write myc_hospital and
    * myc_hospital_city_id.
    */
   public void setHospitalName(String hospital) {
      this.setHospital(hospital);
   }

   public void setHospitalAreaId(int areaId) {
      this.setHospitalCityId(areaId);
   }

   public String getQq() {
      return this.getString("user_qq", "");
   }

   public void setHospitalCityId(int hosptialCityId) {
      this.putInt("myc_hospital_city_id", hosptialCityId);
   }

   public int getQuId() {
      return this.getInt("user_qu_id_" + this.getAccountKeySuffix(), 0);
   }

   public void setHospitalId(int hospitalId) {
      this.putInt("myc_hospital_id", hospitalId);
   }

   public int getUserRank() {
      return this.getInt("userrank" + this.getAccountKeySuffix(), 0);
   }

   /**
    * Stores the id first, then switches UserConfigStore to that id before setting the token, so
    * the token is written after the switch; the login date is saved last.
    */
   public void saveUser(int userId, String userIdToken) {
      this.putInt("user_id", userId);
      UserConfigStore configManager = UserConfigStore.getInstance(super.context);
      configManager.switchPrefs(userId);
      configManager.setUserIdToken(userIdToken);
      this.saveLoginDate();
   }

   public int getShengId() {
      return this.getInt("user_sheng_id_" + this.getAccountKeySuffix(), 0);
   }

   /**
    * Acts only while no real user id is stored (getUserId() is 0); after a real login this call
    * does nothing.
    */
   public void saveVirtualUser(int userId, String userIdToken) {
      if (this.getUserId() == 0) {
         this.putInt("user_id_virtual", userId);
         UserConfigStore configManager = UserConfigStore.getInstance(super.context);
         configManager.switchPrefs(userId);
         configManager.setVirtualUserIdToken(userIdToken);
      }
   }

   public int getShiId() {
      return this.getInt("user_shi_id_" + this.getAccountKeySuffix(), 0);
   }

   public void setMarried(boolean isMarried) {
      this.putBoolean("my_marry", isMarried);
   }

   public boolean hasHeadPic() {
      return !TextUtils.isEmpty(this.getHeadPic());
   }

   public void setName(String name) {
      this.putString("my_name", name);
      // Mirrors the name into PreferenceUtils under both my_name and circle_nick_name, but leaves
      // this store's own circle_nick_name as it is.
      PreferenceUtils.putString("my_name", name, this.context);
      PreferenceUtils.putString("circle_nick_name", name, this.context);
   }

   public boolean isSimLogin() {
      return this.getBoolean("is_sim_login", false);
   }

   public void setQq(String qq) {
      this.putString("user_qq", qq == null ? "" : qq);
   }

   public boolean isSkipQuickSetting() {
      return this.getBoolean("skip_quick_setting", true);
   }

   public void setQuId(int quotaId) {
      this.putInt("user_qu_id_" + this.getAccountKeySuffix(), quotaId);
   }

   /**
    * Compares formatted date strings, so a login saved before midnight and a check after midnight
    * give false. A missing date ("") also gives false.
    */
   public boolean isLoginToday() {
      String nowDateStr = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis()));
      String lastLoginDateStr = this.getString("login_date", "");
      return TextUtils.equals(nowDateStr, lastLoginDateStr);
   }

   public void setUserRank(int rank) {
      this.putInt("userrank" + this.getAccountKeySuffix(), rank);
   }

   public boolean isMarried() {
      return this.getBoolean("my_marry", false);
   }

   public void setShengId(int shengId) {
      this.putInt("user_sheng_id_" + this.getAccountKeySuffix(), shengId);
   }

   public boolean isVip() {
      return this.getBoolean("is_vip" + this.getAccountKeySuffix(), false);
   }

   public void setShiId(int shiId) {
      this.putInt("user_shi_id_" + this.getAccountKeySuffix(), shiId);
   }

   public boolean isBlueVip() {
      return this.getBoolean("vip_type_blue" + this.getAccountKeySuffix(), false);
   }

   public void setVip(boolean isVip) {
      this.putBoolean("is_vip" + this.getAccountKeySuffix(), isVip);
   }

   public boolean isYellowVip() {
      return this.getBoolean("vip_type_yellow" + this.getAccountKeySuffix(), false);
   }

   public void setBlueVip(boolean isBlueVip) {
      this.putBoolean("vip_type_blue" + this.getAccountKeySuffix(), isBlueVip);
   }

   public int getActDays() {
      return this.getInt("actdays" + this.getAccountKeySuffix(), 0);
   }

   /**
    * Clears every key in this store, including all per-account values, then sets isDataMoved. That
    * key is not user_migrate, the key that isMigrated and setMigrated use.
    */
   public void migrateData() {
      this.clear();
      this.putBoolean("isDataMoved", true);
   }

   public void setYellowVip(boolean isYellowVip) {
      this.putBoolean("vip_type_yellow" + this.getAccountKeySuffix(), isYellowVip);
   }

   public int getBabyNumber() {
      return this.getInt("baby_number" + this.getAccountKeySuffix(), 0);
   }

   public int getDiaryNumber() {
      return this.getInt("diary_number" + this.getAccountKeySuffix(), 0);
   }

   public void setBabySex(int sex) {
      this.putInt("baby_sex", sex);
   }

   public boolean isMigrated() {
      return this.getBoolean("user_migrate", false);
   }

   public void setBabyOutDate(Calendar cs) {
      // A null calendar stores 0, which getBabyOutDate then reports as unset. The value is written
      // both here and through PreferenceUtils.
      long time = cs != null ? cs.getTimeInMillis() : 0L;
      this.putLong("babyout_date", time);
      PreferenceUtils.putLong("babyout_date", this.context, time);
   }

   /**
    * Defaults to true when never written, as isSkipQuickSetting does.
    */
   public boolean hasWalkBindPhone() {
      return this.getBoolean("has_walk_bing_phone", true);
   }

   public void setHomeCityId(String cityId) {
      this.putString("home_cityid", cityId);
   }

   public void setHomeCityName(String city_name) {
      this.putString("home_city_name", city_name);
   }

   @Deprecated
   public int getLoginFlag() {
      return this.getInt("is_login" + this.getAccountKeySuffix(), 0);
   }

   public void setActDays(int actdays) {
      this.putInt("actdays" + this.getAccountKeySuffix(), actdays);
   }

   public boolean isNewId() {
      return this.getBoolean("is_new_id", false);
   }

   public void setBabyNumber(int babyNumber) {
      this.putInt("baby_number" + this.getAccountKeySuffix(), babyNumber);
   }

   public boolean isUseLocalAbData() {
      return this.getBoolean("is_use_local_ab_data" + this.getAccountKeySuffix(), false);
   }

   public void setDiaryNumber(int diaryNumber) {
      this.putInt("diary_number" + this.getAccountKeySuffix(), diaryNumber);
   }
}
