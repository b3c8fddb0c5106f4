/*
 * Keeps app-wide settings in a PreferenceStore named sys_setting, reached through a lazily built
 * singleton. The user list is read from the store once, during construction, and cached in
 * userSet; addUser and deleteUser change that set and then rewrite the whole encoded set under the
 * userSet key. User names and strings written through putValue pass through AddressDecoder.encode,
 * and getUsers and getDecryptedString decode on the way back. The remaining methods mostly read or
 * write one fixed key with a fixed default and log the call through Logger3.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SysSettingStore {
   /**
    * Volatile so that a thread skipping the lock in getInstance sees a fully built store.
    */
   public static volatile SysSettingStore instance;
   /**
    * 0 means not loaded yet; getLastPushTokenUpdateTime fills it from the store and
    * setLastPushTokenUpdateTime keeps it in step, so a stored 0 makes each get read the store
    * again.
    */
   public long lastPushTokenUpdateTime = 0L;
   /**
    * Field initializers run before the constructor body, so spStore already exists when the
    * constructor calls getUsers.
    */
   public PreferenceStore spStore = PreferenceStore.getInstance("sys_setting");
   public volatile Set<String> userSet;

   public SysSettingStore() {
      this.getUsers();
   }

   public static SysSettingStore getInstance() {
      // Double-checked locking: the outer test avoids the lock once built, and the inner test
      // stops two threads that both saw null from building two stores.
      if (instance == null) {
         synchronized (SysSettingStore.class) {
            if (instance == null) {
               instance = new SysSettingStore();
            }
         }
      }

      return instance;
   }

   // Loads the stored user names once and keeps them decoded in memory
   public synchronized Set<String> getUsers() {
      Logger3.info("SysSettingSpTag", " getUsers ", true);
      if (this.userSet != null) {
         Logger3.info("SysSettingSpTag", " getUsers: from memory  ", true);
         return this.userSet;
      } else {
         // The empty set is cached before storage is read, so a null store or a missing key leaves
         // an empty set that later calls return without reading the store again.
         this.userSet = new HashSet<>();
         PreferenceStore store = this.spStore;
         if (store != null) {
            Set<String> storedUsers = store.getStringSet("userSet", (Set) null);
            if (storedUsers != null) {
               for (String storedUser : storedUsers) {
                  this.userSet.add(AddressDecoder.decode(storedUser));
               }
            }
         }

         return this.userSet;
      }
   }

   public int getInt(String key, int defaultValue) {
      return this.spStore.getInt(key, defaultValue);
   }

   public long getLong(String key, long defaultValue) {
      return this.spStore.getLong(key, defaultValue);
   }

   public synchronized boolean deleteUser(String hashName) {
      if (TextUtils.isEmpty(hashName)) {
         Logger3.error("SysSettingSpTag", " deleteUser: hashName is null ", true);
         return false;
      } else if (this.userSet != null && this.userSet.contains(hashName)) {
         this.userSet.remove(hashName);
         // The stored value is rebuilt from the remaining names, each encoded; e.g. removing b
         // from {a, b} stores a set holding only the encoded a.
         Set<String> encodedUsers = new HashSet<>();

         for (String user : this.userSet) {
            encodedUsers.add(AddressDecoder.encode(user));
         }

         this.spStore.put("userSet", encodedUsers);
         return true;
      } else {
         return false;
      }
   }

   public void saveLastModifiedTs(String lastModified) {
      Logger3.info("SysSettingSpTag", "saveLastModifiedTs ", true);
      this.spStore.put("Last-Modified", lastModified);
   }

   public void clearDbEncryptPwd(String name) {
      Logger3.info("SysSettingSpTag", "clearDbEncryptPwd ", true);
      // The key is the name followed by _encrypt_pass, e.g. main becomes main_encrypt_pass; it
      // differs from systemSettingDbPwd used by saveDbEncryptPwd and getDbEncryptPwd.
      this.spStore.remove(name.concat("_encrypt_pass"));
   }

   public synchronized void addUser(String hashName) {
      Logger3.info("SysSettingSpTag", " login-addUser ", true);
      Set<String> encodedUsers = new HashSet<>();
      // The constructor leaves userSet non-null, so the new name joins it and the whole set, not
      // only that name, is encoded and written.
      if (this.userSet != null) {
         this.userSet.add(hashName);

         for (String user : this.userSet) {
            encodedUsers.add(AddressDecoder.encode(user));
         }
      }

      String result = String.valueOf(this.spStore.put("userSet", encodedUsers));
      StringBuilder builder = new StringBuilder();
      builder.append(" login-addUser result =  ");
      builder.append(result);
      Logger3.info("SysSettingSpTag", builder.toString(), true);
   }

   public void setUuid(String uuid) {
      Logger3.info("SysSettingSpTag", " setUuid: ", true);
      this.spStore.put("uuid", uuid);
   }

   public String getUuid() {
      Logger3.info("SysSettingSpTag", " getUuid: ", true);
      String storedUuid = this.spStore.getString("uuid", "");
      String uuid = storedUuid;
      // A missing or empty uuid is replaced by a random one and written back, so later calls
      // return that same value.
      if (TextUtils.isEmpty(storedUuid)) {
         uuid = UUID.randomUUID().toString();
         this.setUuid(uuid);
      }

      return uuid;
   }

   public boolean isRomAgreedUsed() {
      Logger3.info("SysSettingSpTag", "isRomAgreedUsed ", true);
      return this.spStore.getBoolean("rom_agreed_used", false);
   }

   public String getDecryptedString(String key, String defaultValue) {
      // When the key is absent the default is passed through decode as well.
      return AddressDecoder.decode(this.spStore.getString(key, defaultValue));
   }

   public boolean isSignedRomAgreement() {
      // Reads the rom_agreed flag that setSignedRomAgreement writes; isRomAgreedUsed and
      // setRomAgreedUsed use the separate rom_agreed_used key.
      boolean signed = this.spStore.getBoolean("rom_agreed", false);
      StringBuilder builder = new StringBuilder();
      builder.append("isSignedRomAgreement = ");
      builder.append(signed);
      Logger3.info("SysSettingSpTag", builder.toString(), true);
      return signed;
   }

   public void saveDbEncryptPwd(String password) {
      Logger3.info("SysSettingSpTag", "saveDbEncryptPwd ", true);
      this.spStore.put("systemSettingDbPwd", password);
   }

   public void setSupportCountryCode(String countryCode) {
      Logger3.info("SysSettingSpTag", " setSupportCountryCode: ", true);
      this.spStore.put("supportCountryCode", countryCode);
   }

   public void setSignedRomAgreement() {
      Logger3.info("SysSettingSpTag", "setSignedRomAgreement result = " + String.valueOf(this.spStore.put("rom_agreed", Boolean.valueOf(true))), true);
   }

   public int getLastCancelledVersion() {
      Logger3.info("SysSettingSpTag", "getLastCancelShowDialogVersion: ", true);
      return this.spStore.getInt("LastCancelledUpdatedVersion", 0);
   }

   public long getLastCancelledTime() {
      Logger3.info("SysSettingSpTag", "getLastCancelShowDialogTime: ", true);
      return this.spStore.getLong("LastCancelledUpdatedTime", 0L);
   }

   public long getSupportCountryCodeVersion() {
      Logger3.info("SysSettingSpTag", " getSupportCountryCode: ", true);
      return this.spStore.getLong("supportCountryCodeVersion", 0L);
   }

   public String getSupportCountryCode() {
      Logger3.info("SysSettingSpTag", " getSupportCountryCode: ", true);
      return this.spStore.getString("supportCountryCode", "");
   }

   public String getDbEncryptPwd() {
      Logger3.info("SysSettingSpTag", "getDbEncryptPwd ", true);
      return this.spStore.getString("systemSettingDbPwd", "");
   }

   public long getLastPushTokenUpdateTime() {
      if (this.lastPushTokenUpdateTime == 0L) {
         this.lastPushTokenUpdateTime = this.spStore.getLong("lastPushTokenUpdateTime", 0L);
         StringBuilder builder = new StringBuilder();
         builder.append("getLastPushTokenUpdateTime: lastPushTokenUpdateTime = ");
         builder.append(this.lastPushTokenUpdateTime);
         Logger3.info("SysSettingSpTag", builder.toString(), true);
      }

      return this.lastPushTokenUpdateTime;
   }

   public long getLastTs() {
      Logger3.info("SysSettingSpTag", "getLastTs ", true);
      return this.spStore.getLong("lastSuccessTs", 0L);
   }

   public String getLastModifiedTs() {
      Logger3.info("SysSettingSpTag", "getLastModifiedTs ", true);
      return this.spStore.getString("Last-Modified", "");
   }

   /**
    * Writes "LastCancelledUpdatedVersion", which getLastCancelledVersion reads back.
    */
   public void saveLastCancelledVersion(int version) {
      String result = String.valueOf(this.spStore.put("LastCancelledUpdatedVersion", Integer.valueOf(version)));
      StringBuilder builder = new StringBuilder();
      builder.append("saveLastCancelShowDialogVersion: ");
      builder.append(result);
      Logger3.info("SysSettingSpTag", builder.toString(), true);
   }

   /**
    * Writes "LastCancelledUpdatedTime", which getLastCancelledTime reads back.
    */
   public void saveLastCancelledTime(long time) {
      String result = String.valueOf(this.spStore.put("LastCancelledUpdatedTime", Long.valueOf(time)));
      StringBuilder builder = new StringBuilder();
      builder.append("saveLastCancelShowDialogTime: ");
      builder.append(result);
      Logger3.info("SysSettingSpTag", builder.toString(), true);
   }

   public void setRomAgreedUsed() {
      Logger3.info("SysSettingSpTag", "setRomAgreedUsed ", true);
      // Writes only while the flag is still false, so calls after the first only log.
      if (!this.isRomAgreedUsed()) {
         String result = String.valueOf(this.spStore.put("rom_agreed_used", Boolean.valueOf(true)));
         StringBuilder builder = new StringBuilder();
         builder.append("setSignedRomAgreement result = ");
         builder.append(result);
         Logger3.info("SysSettingSpTag", builder.toString(), true);
      }

   }

   /**
    * Stored under lastSuccessTs, the key getLastTs reads with a default of 0.
    */
   public void saveLastTs(long timestamp) {
      Logger3.info("SysSettingSpTag", "saveLastTs ", true);
      this.spStore.put("lastSuccessTs", Long.valueOf(timestamp));
   }

   public void setLastPushTokenUpdateTime(long time) {
      String result = String.valueOf(this.spStore.put("lastPushTokenUpdateTime", Long.valueOf(time)));
      // The cached copy is updated after the write whatever put returned, so the next
      // getLastPushTokenUpdateTime returns this time without reading the store.
      this.lastPushTokenUpdateTime = time;
      StringBuilder builder = new StringBuilder();
      builder.append(" setLastPushTokenUpdateTime result = ");
      builder.append(result);
      Logger3.info("SysSettingSpTag", builder.toString(), true);
   }

   public void setSupportCountryCodeVersion(long version) {
      Logger3.info("SysSettingSpTag", " setSupportCountryCode: ", true);
      // Read back by getSupportCountryCodeVersion, which defaults to 0.
      this.spStore.put("supportCountryCodeVersion", Long.valueOf(version));
   }

   // String values are stored encoded, other values as they are
   public boolean putValue(String key, Object value) {
      Object storedValue = value;
      // Non-string values such as a Long are stored unchanged; strings stored here come back
      // through getDecryptedString, which decodes them.
      if (value instanceof String) {
         storedValue = AddressDecoder.encode(value.toString());
      }

      return this.spStore.put(key, storedValue);
   }
}
