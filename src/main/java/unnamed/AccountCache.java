/*
 * Holds one account's login and mail settings, backing most of them with the PreferenceStore
 * handed in at construction. Most string and number getters are lazy: an empty or zero field means
 * not yet loaded, so the getter reads the store once and keeps the result, while setters write the
 * field and the store together. Some values live only in the store (sync settings, flags,
 * timestamps), some only in memory (access token, session id, load and validity flags), and
 * several boolean getters reread the store on every call. Sensitive strings pass through
 * AddressDecoder or AuthStateCrypto on the way in and out, and instances sort by firstAddTime.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import net.openid.appauth.AuthState;

import org.json.JSONException;

/**
 * Cached information of account.
 */
public class AccountCache implements Comparable<AccountCache> {
    /**
     * Sort key for compareTo; 0 means not yet loaded or recorded, and compareTo reads this field
     * directly, so call getFirstAddTime or recordFirstAddTime before sorting or unloaded accounts
     * compare as equal.
     */
    public long firstAddTime = 0;

    public long uid = 0;//用户uid
    public String accessToken = "";//登录后拿到的accessToken
    /**
     * Expiry instant on the SystemClock.elapsedRealtime clock, not wall-clock time, so any check
     * against it must use elapsedRealtime too; it is memory-only and restarts from zero after a
     * reboot.
     */
    public long accessTokenExpireTime = 0L;//登录后拿到的accessToken的超时时间
    public String address = "";
    /**
     * Starts as null rather than empty; TextUtils.isEmpty treats both as not loaded, so
     * getAuthCode handles either.
     */
    public String authCode;
    public String regCountry = "";
    public String serviceHashName = "";
    public String localHashName = "";
    public String sessionId="";
    public int status = 0;
    public long lastUseTime = 0;
    public String nickName = "";
    public boolean needRefreshNickName;
    public String preferredUsername = "";
    public String avatar = "";
    public String supplier = "";

    public boolean termsSigned = false;
    public long tmsRequestTime = 0;

    public boolean cacheInitialized = false;

    /**
     * Persistent backing store used by every persisted accessor; the string keys below are the
     * saved names, so renaming one leaves values already saved under the old key unread.
     */
    public PreferenceStore store;
    public String avatarFile = "";
    public String avatar256;

    public boolean downloadAttDoNotTips;
    public boolean newMailRemindSwitch;
    public String siteDomain = "";
    public String smtpServer = "";
    public String smtpSecurityType = "";
    public String imapServer = "";
    public String imapSecurityType = "";
    public int index;
    /**
     * Memory-only; isValid and setValid never touch the store, so the value is lost when this
     * object is rebuilt.
     */
    public boolean valid;
    public String transId = "";

    /**
     * Memory-only flag, false again whenever a new instance is built over the same store.
     */
    public boolean loadCompleted = false;

    /**
     * Keeps the store without reading it; every cached field starts empty or zero and is filled on
     * its first getter call.
     */
    public AccountCache(PreferenceStore prefStore) {
        store = prefStore;
    }


    /**
     * Memory-only flag with no store key behind it.
     */
    public boolean isCacheInitialized() {
        return cacheInitialized;
    }

    public void setCacheInitialized(boolean cacheInitialized) {
        this.cacheInitialized = cacheInitialized;
    }

    /**
     * get the sync count of this account
     *
     * @return - the sync count.
     */
    public int getSyncCount() {
        // Read straight from the store on each call with default 0; no field mirrors it.
        return store.getInt("SyncCount", 0);
    }

    public void setSyncCount(int syncCount) {
        store.put("SyncCount", syncCount);
    }

    /**
     * get the sync frequencey of this account
     *
     * @return - the sync frequencey.
     */
    public int getSyncFrequency() {
        // Store-only like the sync count, default 0.
        return store.getInt("SyncFrequency", 0);
    }


    public void setSyncFrequency(int syncFrequency) {
        store.put("SyncFrequency", syncFrequency);
    }

    public String getAuthCode() {
        // authCode is kept encoded in the store and decoded here; once a non-empty value is in
        // memory the store is not read again, so changes made directly in the store are not seen
        // by this object.
        if (!TextUtils.isEmpty(authCode)) {
            return authCode;
        } else {
            authCode = AddressDecoder.decode(store.getString("authCode", ""));
            return authCode;
        }
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
        // Encodes before storing to match the decode in getAuthCode; a value stored without
        // encoding would be decoded on the next load anyway.
        store.put("authCode", AddressDecoder.encode(authCode));
    }

    public void setDownloadAttDoNotTips(boolean downloadAttDoNotTips) {
        this.downloadAttDoNotTips = downloadAttDoNotTips;
        store.put("downloadAttDoNotTips", downloadAttDoNotTips);
    }

    public boolean isDownloadAttDoNotTips() {
        // Rereads the store on every call and overwrites the field, so the field is only a copy of
        // the last read; default false.
        downloadAttDoNotTips = store.getBoolean("downloadAttDoNotTips",false);
        return downloadAttDoNotTips;
    }

    public void setNewMailRemindSwitch(boolean newMailRemindSwitch) {
        this.newMailRemindSwitch = newMailRemindSwitch;
        store.put("NEW_MAIL_REMIND_SWITCH", newMailRemindSwitch);
    }

    public boolean isNewMailRemindSwitch() {
        // Defaults to true, so an account that never stored the switch has the reminder on.
        newMailRemindSwitch = store.getBoolean("NEW_MAIL_REMIND_SWITCH", true);
        return newMailRemindSwitch;
    }

    public void setTransId(String transId) {
        // transId is stored as given; getTransId serves it from memory once non-empty.
        this.transId = transId;
        store.put("transId", transId);
    }

    public String getLocalHashName() {
        // An empty field means not loaded; if the stored value is also empty, every call repeats
        // the store read and decode.
        if (!TextUtils.isEmpty(localHashName)) {
            Logger3.info("AccountSpTag", "getLocalHashName success from memory ", true);
        } else {
            localHashName = AddressDecoder.decode(store.getString("localHashName", ""));
        }
        return localHashName;
    }

    public void setLocalHashName(String localHashName) {
        // Stored encoded; getLocalHashName decodes it, and clearCacheAndFile passes the decoded
        // name to the store.
        this.localHashName = localHashName;
        store.put("localHashName", AddressDecoder.encode(localHashName));
    }

    public boolean isExpImproveStatus() {
        return store.getBoolean("expImproveStatus", false);
    }

    public void setExpImproveStatus(boolean expImproveStatus) {
        store.put("expImproveStatus", expImproveStatus);
    }

    public long getExpImproveStatusStamp() {
        return store.getLong("expImproveStatus_stamp", 0L);
    }

    public void setExpImproveStatusStamp(long stamp) {
        store.put("expImproveStatus_stamp", stamp);
    }

    public boolean isShowExpImproveStatus() {
        return store.getBoolean("isShowExpImproveStatus", false);
    }

    public void setShowExpImproveStatus(boolean expImproveStatus) {
        store.put("isShowExpImproveStatus", expImproveStatus);
    }

    public boolean isSendWithNickname() {
        // Default true: sending with the nickname is on until false is stored.
        return store.getBoolean("sendWithNickname", true);
    }

    public void setSendWithNickname(boolean sendWithNickname) {
        store.put("sendWithNickname", sendWithNickname);
    }

    public long getSendWithNicknameTimestamp() {
        return store.getLong("sendWithNickname_timestamp", 0L);
    }

    public void setSendWithNicknameTimestamp(long timestamp) {
        store.put("sendWithNickname_timestamp", timestamp);
    }

    /**
     * @param loadCompleted -Is initialization logon completed.
     */
    public void setLoadCompleted(boolean loadCompleted) {
        this.loadCompleted = loadCompleted;
    }

    public boolean isLoadCompleted() {
        return loadCompleted;
    }

    /**
     * Set the firstLoading value in db
     *
     * @param firstLoading - Is the first load.
     */
    public void setFirstLoading(boolean firstLoading) {
        store.put("firstLoading", firstLoading);
    }

    /**
     * Get the firstLoading value in db
     *
     * @return - Is the first load.
     */
    public boolean isFirstLoading() {

        // Default false, so an account that never stored the flag is not treated as loading for
        // the first time.
        boolean firstLoading = store.getBoolean("firstLoading", false);
        Logger3.info("AccountSpTag", "getFirstLoadingState: " + firstLoading, true);
        return firstLoading;
    }

    /**
     * Set the recordFirstAddTime value this db
     */
    public void recordFirstAddTime() {
        // Wall-clock milliseconds, unlike the access token expiry; this value is also the sort key
        // used by compareTo.
        firstAddTime = System.currentTimeMillis();
        store.put("firstAddTime", firstAddTime);
        Logger3.info("AccountSpTag", " login-setFirstAddTime success: firstAddTime = " + firstAddTime, true);
    }


    /**
     * get the recordFirstAddTime value this db
     *
     * @return - The record time.
     */
    public long getFirstAddTime() {
        // Zero is the not-recorded marker, so a stored 0 leads to a store read on every call.
        if (firstAddTime != 0) {
            Logger3.info("AccountSpTag", "getFirstAddTime success from memory ", true);
        } else {
            firstAddTime = store.getLong("firstAddTime", 0L);
            Logger3.info("AccountSpTag", " getFirstAddTime success: firstAddTime = " + firstAddTime, true);
        }
        return firstAddTime;
    }

    public String getSiteDomain() {
        // Non-empty memory value wins; otherwise the store is read once, with empty as the
        // default.
        if (!TextUtils.isEmpty(siteDomain)) {
            Logger3.info("AccountSpTag", "getSiteDomain success from memory ", true);
        } else {
            siteDomain = store.getString("siteDomain", "");
            Logger3.info("AccountSpTag", " getSiteDomain success: siteDomain = " + siteDomain, true);
        }
        return siteDomain;
    }

    public void setSiteDomain(String siteDomain) {
        // Stored as plain text, unlike the address and name fields, which go through
        // AddressDecoder.encode.
        this.siteDomain = siteDomain;
        store.put("siteDomain", siteDomain);
        Logger3.info("AccountSpTag", " setSiteDomain success: siteDomain = " + siteDomain, true);
    }

    public String getSmtpServer() {
        if (!TextUtils.isEmpty(smtpServer)) {
            Logger3.info("AccountSpTag", "getSmtpServer success from memory, smtp = " + smtpServer, true);
        } else {
            smtpServer = store.getString("smtpServer", "");
            Logger3.info("AccountSpTag", " getSmtpServer success: smtpServer = " + smtpServer, true);
        }
        return smtpServer;
    }

    public String getSmtpHost() {
        // Expects the server in host:port form and returns the part before the colon; see
        // splitHostPort for empty and colon-less values.
        return splitHostPort(getSmtpServer(), 0);
    }

    public String getSmtpPort() {
        // Returns the port as text, without parsing it to a number.
        return splitHostPort(getSmtpServer(), 1);
    }

    public void setSmtpServer(String smtpServer) {
        this.smtpServer = smtpServer;
        store.put("smtpServer", smtpServer);
        Logger3.info("AccountSpTag", " setSmtpServer success: smtpServer = " + smtpServer, true);
    }

    public String getSmtpSecurityType() {
        if (!TextUtils.isEmpty(smtpSecurityType)) {
            Logger3.info("AccountSpTag", "getSmtpSecurityType success from memory ", true);
        } else {
            smtpSecurityType = store.getString("smtpSecurityType", "");
            Logger3.info("AccountSpTag", " getSmtpSecurityType success: smtpSecurityType = " + smtpSecurityType, true);
        }
        return smtpSecurityType;
    }

    public void setSmtpSecurityType(String smtpSecurityType) {
        this.smtpSecurityType = smtpSecurityType;
        store.put("smtpSecurityType", smtpSecurityType);
        Logger3.info("AccountSpTag", " setSmtpSecurityType success: smtpSecurityType = " + smtpSecurityType, true);
    }

    public String getImapServer() {
        if (!TextUtils.isEmpty(imapServer)) {
            Logger3.info("AccountSpTag", "imapServer success from memory, imap = " + imapServer, true);
        } else {
            imapServer = store.getString("imapServer", "");
            Logger3.info("AccountSpTag", " imapServer success: imapServer = " + imapServer, true);
        }
        return imapServer;
    }

    public String getImapHost() {
        // Same host:port split as the SMTP accessors, applied to the IMAP server.
        return splitHostPort(getImapServer(), 0);
    }

    public String getImapPort() {
        return splitHostPort(getImapServer(), 1);
    }

    public void setImapServer(String imapServer) {
        this.imapServer = imapServer;
        store.put("imapServer", imapServer);
        Logger3.info("AccountSpTag", " setImapServer success: imapServer = " + imapServer, true);
    }

    public String getImapSecurityType() {
        if (!TextUtils.isEmpty(imapSecurityType)) {
            Logger3.info("AccountSpTag", "getImapSecurityType success from memory ", true);
        } else {
            imapSecurityType = store.getString("imapSecurityType", "");
            Logger3.info("AccountSpTag", " getImapSecurityType success: imapSecurityType = " + imapSecurityType, true);
        }
        return imapSecurityType;
    }

    public void setImapSecurityType(String imapSecurityType) {
        this.imapSecurityType = imapSecurityType;
        store.put("imapSecurityType", imapSecurityType);
        Logger3.info("AccountSpTag", " setImapSecurityType success: imapSecurityType = " + imapSecurityType, true);
    }

    public String getTransId() {
        if (!TextUtils.isEmpty(transId)) {
            Logger3.info("AccountSpTag", "getTransId success from memory ", true);
        } else {
            transId = store.getString("transId", "");
            Logger3.info("AccountSpTag", " getTransId success: transId = " + transId, true);
        }
        return transId;
    }

    /**
     * get the loadExt value in db
     *
     * @return - Is enable load Ext Image
     */
    public boolean isLoadExtImg() {
        return store.getBoolean("loadExtImg", false);
    }

    /**
     * set the loadExt value in db
     *
     * @param loadExtData - load External Image ture false
     */
    public void setLoadExtImg(boolean loadExtData) {
        store.put("loadExtImg", loadExtData);
    }


    public boolean isAgreeTranslateFirstUse() {
        return store.getBoolean("agreeTranslateFirstUseFlag", false);
    }

    public void setAgreeTranslateFirstUse(boolean agreeTranslateFirstUseFlag) {
        store.put("agreeTranslateFirstUseFlag", agreeTranslateFirstUseFlag);
    }

    /**
     * Set the connectStatus status in db
     */
    public void setConnectStatusSucceed() {
        Logger3.info("AccountSpTag", "setConnectStatusSucceed start", true);
        // Stored as the literal word succeed or failed; getConnectStatus returns the same words.
        store.put("connectStatus", "succeed");
        Logger3.info("AccountSpTag", "setConnectStatusSucceed end", true);
    }

    /**
     * Set the connectStatus status in db
     */
    public void setConnectStatusFailed() {
        Logger3.info("AccountSpTag", "setConnectStatusFailed start", true);
        store.put("connectStatus", "failed");
        Logger3.info("AccountSpTag", "setConnectStatusFailed end", true);
    }

    public String getConnectStatus() {
        // Defaults to succeed, so an account with no recorded attempt reports success.
        return store.getString("connectStatus", "succeed");
    }

    /**
     * Clear all caches including files downloaded to local.
     *
     * @return - Status of Clear.
     */
    public boolean clearCacheAndFile() {
        Logger3.info("AccountSpTag", " clearCacheAndFile ", true);

        // getLocalHashName may first load the name from the store; the store decides what to
        // delete for that name. The in-memory fields of this object are left as they are.
        final boolean deleteSucceed = store.clearCache(getLocalHashName());

        // Same result as returning deleteSucceed directly.
        if (!deleteSucceed) {
            return false;
        }
        return true;
    }

    public String getAccessToken() {
        // Memory-only; the token is never persisted, so it is empty after the object is rebuilt
        // until setAccessToken runs again.
        Logger3.info("AccountSpTag", " getAccessToken from memory cache", true);
        return accessToken;
    }

    public void setAccessToken(String token) {
        Logger3.info("AccountSpTag", " setAccessToken", false);

        accessToken = token;
        // the token is treated as valid for one hour
        long sessionExpirationTime = 3600000L;
        // Example: with elapsedRealtime at 5,000,000 ms the expiry becomes 8,600,000 ms; each call
        // restarts the hour from the moment of the call.
        accessTokenExpireTime = SystemClock.elapsedRealtime() + sessionExpirationTime;
    }

    public long getAccessTokenExpireTime() {
        return accessTokenExpireTime;
    }

    public String getSessionId() {
        Logger3.info("AccountSpTag", " getSessionId", true);
        // Memory-only, like the access token.
        return sessionId;
    }

    public void setSessionId(String token) {
        Logger3.info("AccountSpTag", " setSessionId", false);
        sessionId = token;
    }

    public void setTermsSigned(boolean isTmsSigned) {
        termsSigned = isTmsSigned;
        // The store key is signTmsAgreement, not the field name; isTermsSigned reads that key back
        // and overwrites the field.
        store.put("signTmsAgreement", isTmsSigned);
        Logger3.info("AccountSpTag", "setTermsSigned success isTmsSigned = " + termsSigned, true);
    }

    public boolean isTermsSigned() {
        termsSigned = store.getBoolean("signTmsAgreement", false);
        Logger3.info("AccountSpTag", "isTermsSigned: " + termsSigned, true);
        return termsSigned;
    }

    public void recordTmsRequestTime() {
        tmsRequestTime = System.currentTimeMillis();
        // Wall-clock milliseconds under request_tms_timestamp, kept in both memory and store.
        store.put("request_tms_timestamp", tmsRequestTime);
        Logger3.info("AccountSpTag", " setTmsReqTimestamp success: tmsRequestTime = " + tmsRequestTime, true);
    }

    public void removeTmsRequestTime() {
        Logger3.info("AccountSpTag", " removeTmsReqTimestamp success ", true);
        store.remove("request_tms_timestamp");
    }

    public long getTmsRequestTime() {
        // Zero means not loaded; a nonzero value already in memory is returned without rereading
        // the store.
        if (tmsRequestTime != 0) {
            Logger3.info("AccountSpTag", "tmsRequestTime success from memory ", true);
        } else {
            tmsRequestTime = store.getLong("request_tms_timestamp", 0L);
            Logger3.info("AccountSpTag", " getTmsReqTimestamp success: tmsRequestTime = " + tmsRequestTime, true);
        }
        return tmsRequestTime;
    }


    public AuthState getAuthState() {
        // The stored string is encrypted; decrypt runs only when something was stored, and its
        // label authState must match the label passed to encrypt in setAuthState.
        String json = store.getString("authState", "");
        if (!TextUtils.isEmpty(json)) {
            json = AuthStateCrypto.decrypt("authState", json);
        }
        // Covers both a missing key and a decrypt that yields an empty string; callers get null
        // and must handle it.
        if (TextUtils.isEmpty(json)) {
            Logger3.warn("AccountSpTag", "authState in SP is Empty.", true);
            return null;
        }

        AuthState authState = null;
        try {
            // Malformed JSON is logged and yields null, the same result as an empty store.
            authState = AuthState.jsonDeserialize(json);
        } catch (JSONException e) {
            Logger3.error("AccountSpTag", "jsonDeserialize exception: " + e.getMessage(), true);
        }

        return authState;
    }

    public void setAuthState(AuthState authState) {
        // Passing null clears the saved state rather than storing anything.
        if (authState == null) {
            Logger3.warn("AccountSpTag", "auth state is null, remove key authState from sp.", true);
            store.remove("authState");
            return;
        }

        // Serialises to JSON, then encrypts with the same label getAuthState uses to decrypt.
        String aesEncString = AuthStateCrypto.encrypt("authState", authState.jsonSerializeString());

        // If encryption yields nothing, the method returns without writing, so whatever was stored
        // before stays in place.
        if (TextUtils.isEmpty(aesEncString)) {
            Logger3.warn("AccountSpTag", "encrypt auth state is empty.", true);
            return;
        }

        store.put("authState", aesEncString);
    }

    public String getAddress() {
        // Stored encoded under the key addr; decoded once and then served from memory.
        if (!TextUtils.isEmpty(address)) {
            Logger3.info("AccountSpTag", "getAddress success from memory ", true);
        } else {
            address = AddressDecoder.decode(store.getString("addr", ""));
        }
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        store.put("addr", AddressDecoder.encode(address));
    }

    public long getUid() {
        // A nonzero field is returned directly; otherwise the stored value is returned without
        // being copied into the field, so each such call reads the store.
        if (uid != 0) {
            Logger3.info("AccountSpTag", "getUid success from memory ", true);
            return uid;
        }
        return store.getLong("uid", 0L);
    }

    public void setUid(long uid) {
        this.uid = uid;
        store.put("uid", uid);
        Logger3.info("AccountSpTag", " setUid success: uid = " + uid, false);
    }

    public int getLoginKey(){
        // Store-only integer, default 0.
        return store.getInt("loginKey", 0);
    }

    public void setLoginKey(int loginKey){
        store.put("loginKey", loginKey);
    }

    public String getRegCountry() {
        if (!TextUtils.isEmpty(regCountry)) {
            Logger3.info("AccountSpTag", "getRegCountry success from memory, regCountry = " + regCountry, true);
        } else {
            regCountry = store.getString("regCountry", "");
        }
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
        // Stored as plain text, unlike serviceHashName, which is encoded.
        store.put("regCountry", regCountry);
        Logger3.info("AccountSpTag", " setRegCountry success: regCountry = " + regCountry, false);
    }

    public String getServiceHashName() {
        if (!TextUtils.isEmpty(serviceHashName)) {
            Logger3.info("AccountSpTag", "getServiceHashName success from memory ", true);
        } else {
            serviceHashName = AddressDecoder.decode(store.getString("serviceHashName", ""));
        }
        return serviceHashName;
    }

    public void setServiceHashName(String serviceHashName) {
        this.serviceHashName = serviceHashName;
        store.put("serviceHashName", AddressDecoder.encode(this.serviceHashName));
        Logger3.info("AccountSpTag", " setServiceHashName success: serviceHashName = " + serviceHashName, false);
    }

    public long getLastUseTime() {
        if (lastUseTime != 0) {
            Logger3.info("AccountSpTag", "getLastUseTime success from memory ", true);
        } else {
            // Zero means not loaded, so a stored 0 leads to a reread on every call.
            lastUseTime = store.getLong("lastUseTime", 0L);
        }
        return lastUseTime;
    }

    public void recordLastUseTime() {
        // Wall-clock milliseconds; updates memory and store together, so getLastUseTime needs no
        // reread afterwards.
        lastUseTime = System.currentTimeMillis();
        store.put("lastUseTime", lastUseTime);
        Logger3.info("AccountSpTag", " setLastUseTime success: lastUseTime = " + lastUseTime, false);
    }

    public int getStatus() {
        // Status 0 also means not loaded, so a stored 0 is reread on every call.
        if (status != 0) {
            Logger3.info("AccountSpTag", "getStatus success from memory ", true);
        } else {
            status = store.getInt("status", 0);
        }
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        store.put("status", status);
        Logger3.info("AccountSpTag", " setStatus success: status = " + status, false);
    }

    public String getNickName() {
        if (!TextUtils.isEmpty(nickName)) {
            Logger3.info("AccountSpTag", "getNickName success from memory ", true);
        } else {
            nickName = AddressDecoder.decode(store.getString("nickName", ""));
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        store.put("nickName", AddressDecoder.encode(nickName));
        // Only a masked form of the nickname goes to the log.
        Logger3.info("AccountSpTag", " setNickName success: nickName = " + AddressMasker.mask(this.nickName), true);
    }

    public void setNeedRefreshNickName(boolean needRefresh){
        needRefreshNickName = needRefresh;
        store.put("needRefreshNickName", needRefresh);
    }

    public boolean isNeedRefreshNickName(){
        // Defaults to true, so a refresh is requested until false is stored.
        needRefreshNickName = store.getBoolean("needRefreshNickName", true);
        return needRefreshNickName;
    }

    public String getPreferredUsername() {
        if (!TextUtils.isEmpty(preferredUsername)) {
            Logger3.info("AccountSpTag", "getPreferredUsername success from memory ", true);
        } else {
            preferredUsername = AddressDecoder.decode(store.getString("preferredUsername", ""));
        }
        return preferredUsername;
    }

    public void setPreferredUsername(String preferredUsername) {
        this.preferredUsername = preferredUsername;
        store.put("preferredUsername", AddressDecoder.encode(preferredUsername));
    }

    public String getAvatar() {
        if (!TextUtils.isEmpty(avatar)) {
            Logger3.info("AccountSpTag", "getAvatar success from memory ", true);
        } else {
            avatar = AddressDecoder.decode(store.getString("avatar", ""));
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        store.put("avatar", AddressDecoder.encode(avatar));
        Logger3.info("AccountSpTag", " setAvatar success: avatar = " + avatar, false);
    }

    public String getAvatarFile() {
        // Always rereads and decodes the store, ignoring the field's current value; the field only
        // mirrors the last read.
        avatarFile = AddressDecoder.decode(store.getString("avatar_file", ""));
        return avatarFile;
    }

    public void setAvatarFile(String avatarFile) {
        this.avatarFile = avatarFile;
        store.put("avatar_file", AddressDecoder.encode(avatarFile));
    }

    public String getAvatar256() {
        // Same always-reread behaviour as getAvatarFile.
        avatar256 = AddressDecoder.decode(store.getString("avatar256", ""));
        return avatar256;
    }

    public void setAvatar256(String avatar) {
        this.avatar256 = avatar;
        store.put("avatar256", AddressDecoder.encode(avatar));
    }


    public String getSupplier() {
        if (!TextUtils.isEmpty(supplier)) {
            Logger3.info("AccountSpTag", "getSupplier success from memory ", true);
        } else {
            supplier = store.getString("supplier", "");
        }
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
        // Stored as plain text, without AddressDecoder.encode.
        store.put("supplier", supplier);
        Logger3.info("AccountSpTag", " setSupplier success: supplier = " + supplier, true);
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public long getSendNotificationInvalidTimestamp() {
        return store.getLong("send_notification_invalid_timestamp", 0L);
    }

    public void recordSendNotificationInvalidTime() {
        // Stores the current wall-clock milliseconds; the matching getter returns 0 until this has
        // run once.
        store.put("send_notification_invalid_timestamp", System.currentTimeMillis());
    }

    public long getRefreshPetalMailInfoTimestamp() {
        return store.getLong("refreshPetalMailInfoTimestamp", 0L);
    }

    public void recordRefreshPetalMailInfoTime() {
        store.put("refreshPetalMailInfoTimestamp", System.currentTimeMillis());
    }

    public int getIndex() {
        // Always rereads the store and refreshes the field; default 0.
        index = store.getInt("index", 0);
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        store.put("index", index);
    }

    public final String splitHostPort(String value, int index) {
        // Returns empty for a null or empty input, for example a server that was never set.
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        // Example: host:993 splits into host and 993, so index 0 gives the host and index 1 the
        // port.
        String[] strings = value.split(":");

        // A value with no colon yields one part, and the method returns empty for both host and
        // port rather than the whole value.
        if (strings.length <= 1) {
            return "";
        }

        Logger3.info("AccountSpTag", "splitHostPort, index:  " + index + ", value: " + strings[index], true);

        // The callers here pass only 0 or 1; a larger index would throw
        // ArrayIndexOutOfBoundsException when the split gives two parts.
        return strings[index];
    }


    public void setDbEncryptPwd(String userDbEncryptKey) {
        Logger3.info("AccountSpTag", "saveDbEncryptPwd ", true);
        // Store-only; no field mirrors it, and the getter defaults to empty.
        store.put("userDbPwd", userDbEncryptKey);
    }

    public String getDbEncryptPwd() {
        Logger3.info("AccountSpTag", "getDbEncryptPwd ", true);
        return store.getString("userDbPwd", "");
    }

    @Override
    public int compareTo(AccountCache cache) {
        // A null argument sorts before this object.
        if (cache == null) {
            return 1;
        }
        // Uses comparisons instead of subtracting, so a large gap between the two longs cannot
        // overflow into a wrong sign. Example: 1000 against 2000 gives -1, so an ascending sort
        // puts earlier-added accounts first.
        if (this.firstAddTime == cache.firstAddTime) {
            return 0;
        }
        return this.firstAddTime > cache.firstAddTime ? 1 : -1;
    }
}
