/*
 * Keeps the signed-in mail accounts in memory as a map from address to AccountCache and tracks
 * which address is current. The map is rebuilt at construction from the persisted set of hash
 * names, each backed by its own PreferenceStore. When the current address is empty, the account
 * with the greatest last-use time is chosen. Adding registers the hash name in SysSettingStore and
 * puts the cache in the map; removing undoes both, clears the cache and picks a new current
 * account. Token requests go to AccessTokenManager for "petalmail" accounts and through
 * fetchAccessToken for other suppliers.
 */
package unnamed;

import android.text.TextUtils;

import net.openid.appauth.AuthState;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

public class AccountManager {

    /**
     * Keyed by account address; addAccount and loadAccounts never insert an empty key, so looking
     * up "" returns null.
     */
    public HashMap<String, AccountCache> accountMap;
    /**
     * Null only until initAccounts runs in the constructor; after that it holds an address or ""
     * when no account exists.
     */
    public String currentAddress;
    /**
     * Volatile so a thread that reads it outside the lock in getInstance sees a fully constructed
     * manager.
     */
    public static volatile AccountManager instance = null;
    private static final String TAG = "AccountManagerUtilTag";

    /**
     * The map must exist before initAccounts, because loadAccounts puts into it and
     * updateCurrentAccount reads it.
     */
    public AccountManager() {
        this.accountMap = new HashMap<String, AccountCache>();
        this.currentAddress = null;
        Logger3.info(TAG, " AccountManagerUtil ", true);
        initAccounts();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building a manager.
     */
    public static AccountManager getInstance() {
        if (null == instance) {
            synchronized (AccountManager.class) {
                if (null == instance) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * An empty map returns 0 at once; otherwise the count is the size of the list
     * BaseUtil.distinct builds from the map values.
     */
    public int getAccountCount() {
        int accountSum = 0;
        if (accountMap.size() == 0) {
            Logger3.info(TAG, "getAccountSum accountSpMap is empty.", true);
            return accountSum;
        }
        List<AccountCache> list = BaseUtil.distinct(accountMap.values());
        accountSum = list.size();
        Logger3.info(TAG, "getAccountSum accountSum " + accountSum, true);
        return accountSum;
    }

    /**
     * change account
     * @param address address
     * @return accountSp
     */
    public AccountCache changeAccount(String address) {
        // Null and "" are both rejected here.
        if (TextUtils.isEmpty(address)) {
            Logger3.warn(TAG, " changeAccount exception : address is null " + "or Queue does not contain this address", true);
            return null;
        }

        if (accountMap.size() == 0) {
            Logger3.warn(TAG, " changeAccount exception : accountSpMap is null ", true);
            return null;
        }

        // The current address is set first so that getCurrentAccountInfo reads this account; that
        // call and the line after both record last use, which makes it the newest entry, so a
        // later updateCurrentAccount keeps it current.
        if (accountMap.containsKey(address)) {
                setCurrentAddress(address);
                AccountCache sp = getCurrentAccountInfo();
                if (sp != null) {
                    sp.recordLastUseTime();
                }
                return sp;
        }
        Logger3.warn(TAG, " changeAccount exception : accountSpMap is not contains ", true);
        return null;
    }

    /**
     * addAccount
     * @param address address
     * @return accountSp
     */
    public AccountCache addAccount(String address, String name, String supplier) {
        Logger3.info(TAG, " login-enter addAccount ", true);

        AccountCache accountSp = null;
        // The hash of the address is the key for both the persisted user set and this account's
        // PreferenceStore.
        String hashName = AvatarUrlHasher.hash(address);
        Set<String> userSet = SysSettingStore.getInstance().getUsers();
        // 3、验证重复登录
        if (userSet.contains(hashName)) {
            Logger3.info(TAG, " login-Repeated login ", true);
            AccountCache sp = AccountManager.getInstance().getAccountInfoByAddress(address);
            if (sp != null) {
                Logger3.info(TAG, " login-Repeated login and accountSp is not null ", true);
                sp.recordLastUseTime();
                return sp;
            }
        }
        // Both this size and the repeat-login lookup above read the singleton's map, not this
        // instance's.
        int maxSize = AccountManager.getInstance().getAllAccountInfo().size();
        // 4、验证账户上限
        if (maxSize == 10) {
            Logger3.warn(TAG, " loginFail: MAX_NUMBER_OF_ACCOUNTS ", true);
            accountSp = new AccountCache(null);
            accountSp.setLoadCompleted(true);
            return accountSp;
        }

        accountSp = new AccountCache(PreferenceStore.getInstance(hashName));
        accountSp.setAddress(address);
        accountSp.setSupplier(supplier);
        accountSp.setServiceHashName(name);
        accountSp.setLocalHashName(hashName);
        accountSp.recordLastUseTime();
        // The slot is chosen before the new cache enters the map, so only other accounts' slots
        // count as taken.
        int index = allocateAccountSlot(address);
        accountSp.setIndex(index);

        // 5、Supplier不是自有账号时候，获取Country Code
        if(!"petalmail".equalsIgnoreCase(supplier)) {
            String countryCode = AccountUtils.getCountryCode();
            accountSp.setRegCountry(countryCode);
        }
        accountSp.setFirstLoading(true);

        // 6、存储userSet
        SysSettingStore.getInstance().addUser(hashName);

        // The hash is persisted even for an empty address, but only a non-empty address goes into
        // the map.
        if (!TextUtils.isEmpty(address)) {
            accountMap.put(address, accountSp);
        }
        return accountSp;
    }

    /**
     * get account need accessToken
     * @param address address
     * @param cb loginCallback
     * @return token
     */
    public String getAccessToken(String address, LoginCallback cb) {
        if (TextUtils.isEmpty(address)) {
            Logger3.warn(TAG, " address is null ", true);
            return null;
        }
        if (accountMap == null || !accountMap.containsKey(address)) {
            Logger3.warn(TAG, " account is not login ", true);
            return null;
        }
        String accessToken = null;
        // Exact, case-sensitive match here, so only the lower-case "petalmail" takes the
        // AccessTokenManager path; other spellings go to fetchAccessToken.
        if (accountMap.get(address).getSupplier().equals("petalmail")) {
            Logger3.info(TAG, " getAccessTokenSync petalmail ", true);
            accessToken = AccessTokenManager.getInstance().getAccessToken(address, cb);
            Logger3.info(TAG, " getAccessToken isEmpty = " + TextUtils.isEmpty(accessToken), false);
        } else {
            Logger3.info(TAG, " getAccessTokenSync " + accountMap.get(address).getSupplier(), true);
            accessToken = fetchAccessToken(address);
        }
        // fetchAccessToken returns "" on failure; this turns both "" and null into null for
        // callers.
        if (!TextUtils.isEmpty(accessToken)) {
            return accessToken;
        }
        Logger3.warn(TAG, " accessToken is null", true);
        return null;
    }

    /**
     * get account need accessToken
     * @param address address
     * @param hasRefresh boolean
     * @return accessToken
     */
    public String getAccessTokenWithRefresh(String address, boolean hasRefresh) {
        // Same lookup as getAccessToken, except the petalmail path gets the refresh flag instead
        // of a callback.
        if (TextUtils.isEmpty(address)) {
            Logger3.warn(TAG, " address is null ", true);
            return null;
        }
        if (accountMap == null || !accountMap.containsKey(address)) {
            Logger3.warn(TAG, " account is not login ", true);
            return null;
        }
        String accessToken = null;
        if (accountMap.get(address).getSupplier().equals("petalmail")) {
            Logger3.info(TAG, " getAccessTokenSync petalmail ", true);
            accessToken = AccessTokenManager.getInstance().getAccessToken(address, hasRefresh);
            Logger3.info(TAG, " getAccessToken isEmpty = " + TextUtils.isEmpty(accessToken), false);
        } else {
            Logger3.info(TAG, " getAccessTokenSync " + accountMap.get(address).getSupplier(), true);
            accessToken = fetchAccessToken(address);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            return accessToken;
        }
        Logger3.warn(TAG, " accessToken is null", true);
        return null;
    }

    /**
     * logAccountInfo
     * @param accountCache AccountCache
     */
    public void logAccountInfo(AccountCache accountCache) {
        if (accountCache == null) {
            return;
        }
        Logger3.info(TAG, " login-account", true);
        // The address is passed through AddressMasker before it is logged.
        Logger3.info(TAG, " login-address = " + AddressMasker.mask(accountCache.getAddress()), true);
        Logger3.info(TAG, " login-localHashName = " + accountCache.getLocalHashName(), false);
        Logger3.info(TAG, " login-regCountry = " + accountCache.getRegCountry(), true);
        Logger3.info(TAG, " login-getFirstAddTime = " + accountCache.getFirstAddTime(), true);
    }

    /**
     * setAccountStatus
     * @param address address
     * @param status status
     * @param isName boolean  is account hashName
     */
    public void setAccountStatus(String address, int status, boolean isName) {
        // With isName set, the argument is a service hash name; if none matches, getAddressByName
        // returns "", which is never a key, so nothing changes.
        if (isName) {
            address = getAddressByName(address);
        }
        if (accountMap.containsKey(address)&& accountMap.get(address) != null) {
            accountMap.get(address).setStatus(status);
            Logger3.info(TAG, " setCurrentAccountStatus:sp.setStatus " + accountMap.get(address).getStatus(), true);
        }
    }

    /**
     * getAccountInfo
     * @param address address
     * @param flag boolean  is account hashName
     * @return accountSp
     */
    public AccountCache getAccountInfo(String address, boolean flag) {
        // With flag set, the argument is resolved from a service hash name; an unmatched name
        // gives "" and so null.
        if (flag) {
            address = getAddressByName(address);
        }
        return accountMap.get(address);
    }

    /**
     * getAllAccountInfo
     * @return accountMap
     */
    public HashMap<String, AccountCache> getAllAccountInfo() {
        Logger3.info(TAG, " getAllAccountInfo ", true);
        // Returns the live map itself, so a caller's changes alter the manager's state.
        return accountMap;
    }

    /**
     * update
     * @param accountInfo accountCache
     */
    public void updateAccountInfo(AccountCache accountInfo) {
        if (accountMap.size() == 0 || accountInfo == null) {
            Logger3.error(TAG, "setAccountSpInfo : accountSpMap size = 0 " + "or accountSp is empty.", true);
            return;
        }

        // Matches by the incoming object's address and copies only these four fields onto the
        // stored cache; an address not in the map changes nothing.
        AccountCache accountSp = accountMap.get(accountInfo.getAddress());
        if (accountSp != null) {
            accountSp.setCacheInitialized(accountInfo.isCacheInitialized());
            accountSp.setStatus(accountInfo.getStatus());
            accountSp.setNickName(accountInfo.getNickName());
            accountSp.setAvatar(accountInfo.getAvatar());
            Logger3.error(TAG, "setAccountSpInfo update account success. ", true);
        }
    }

    /**
     * removeAccount
     * @param address address
     */
    public void removeAccount(String address) {
        if (TextUtils.isEmpty(address)) {
            Logger3.warn(TAG, " addAccount exception: address is null", true);
            return;
        }
        if (accountMap.size() == 0 || (!accountMap.containsKey(address))) {
            Logger3.warn(TAG, " addAccount exception: accountSpMap is not contains", true);
            return;
        }
        AccountCache sp = accountMap.get(address);
        // For petalmail accounts the server logout is sent first, with a fresh numeric id from
        // BaseUtil.
        if (sp.getSupplier().equalsIgnoreCase("petalmail")) {
            AccountApiImpl.getInstance().logout(BaseUtil.generateNumericId(), address);
        }
        // 1、删除userSet
        SysSettingStore.getInstance().deleteUser(sp.getLocalHashName());
        // 2、删除SP
        accountMap.remove(address);
        sp.clearCacheAndFile();
        // 3、更新为活跃SP
        updateCurrentAccount();
    }

    /**
     * getAccountInfo
     * @return  accountSp
     */
    public AccountCache getCurrentAccountInfo() {
        // Each successful read records a last-use time, so reading the current account keeps it
        // the newest entry.
        if (accountMap.size() == 0) {
            Logger3.error(TAG, " getCurAccountInfo : accountSpMap size = 0 ", true);
            return null;
        } else {
            String name = getCurrentAddress();
            AccountCache sp = accountMap.get(name);
            if (sp != null) {
                sp.recordLastUseTime();
            }
            return sp;
        }
    }

    /**
     * getAccountConnectStatus
     * @param address address
     * @return String
     */
    public String getAccountConnectStatus(String address) {
        // An address with no entry reports "succeed", so an unknown account counts as connected.
        String status = "succeed";
        if (accountMap.containsKey(address) && accountMap.get(address) != null) {
            status = accountMap.get(address).getConnectStatus();
            Logger3.info(TAG, " getAccountConnectStatus: " + status, true);
        } else {
            Logger3.error(TAG, " getAccountConnectStatus is error ", true);
        }
        return status;
    }

    /**
     * getAccountSlot
     * @param address address
     * @return  the account slot number
     */
    public int getAccountSlot(String address) {
        // A known account gives its stored index modulo 6, so indices 1 and 7 both give 1; an
        // unknown address falls back to its absolute hash code modulo 6. Java's % keeps the sign,
        // so a stored index of -1 yields -1.
        if (TextUtils.isEmpty(address)) {
            return -1;
        }
        int slotNum = 0;
        if (accountMap != null && accountMap.containsKey(address)) {
            AccountCache accountCache = accountMap.get(address);
            if (accountCache != null) {
                slotNum = accountCache.getIndex();
            } else {
                slotNum = Math.abs(address.hashCode());
            }
        } else {
            slotNum = Math.abs(address.hashCode());
        }
        return slotNum % 6;
    }

    /**
     * getCurrentAccount
     * @return string
     */
    public String getCurrentAddress() {
        // Lazily recomputes the current account when the field is null or ""; the result can still
        // be "" when the map is empty.
        if (TextUtils.isEmpty(currentAddress)) {
            updateCurrentAccount();
        }
        Logger3.info(TAG, " getCurrentAccount = " + currentAddress, false);
        return currentAddress;
    }

    /**
     * count petalmail accounts
     * @return accountSum
     */
    public int getPetalMailAccountCount() {
        int accountSum = 0;
        if (accountMap.size() == 0) {
            Logger3.info(TAG, "getAccountSum accountSpMap is empty.", true);
            return accountSum;
        }
        // Counts the entries BaseUtil.distinct returns whose supplier equals "petalmail" ignoring
        // case; null entries are skipped.
        List<AccountCache> list = BaseUtil.distinct(accountMap.values());
        Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                AccountCache item = (AccountCache) iterator.next();
                if (item != null && "petalmail".equalsIgnoreCase(item.getSupplier())) {
                    ++accountSum;
                }
            }

        Logger3.info(TAG, "getAccountSum accountSum " + accountSum, true);
        return accountSum;
    }

    /**
     * getAccountInfo
     * @return  accountSp
     */
    public AccountCache getAccountInfoByAddress(String address) {
        // Returns null both for an empty map and for an address that isn't a key.
        if (accountMap.size() == 0 || (!accountMap.containsKey(address))) {
            Logger3.error(TAG, " getCurAccountInfo : accountSpMap size = 0 ", true);
            return null;
        } else {
            return accountMap.get(address);
        }
    }

    /**
     * getAccountByHashName
     * @return  accountSp
     */
    public AccountCache getAccountByHashName(String name) {
        // Matches the local hash name (the AvatarUrlHasher hash of the address), not the service
        // hash name that getAddressByName and containsAccountName compare.
        if (accountMap != null && accountMap.size() == 0) {
            Logger3.error(TAG, " getCurAccountInfo : accountSpMap size = 0 ", true);
            return null;
        } else {
            String hashName = name;
            for (AccountCache sp : accountMap.values()) {
                if (sp.getLocalHashName() != null && sp.getLocalHashName().equals(hashName)) {
                    return sp;
                }
            }
            return null;
        }
    }

    /**
     * Declared final because the constructor calls it. Accounts must be loaded before the current
     * one can be chosen from their last-use times.
     */
    public final void initAccounts() {
        Logger3.info(TAG, "init", true);
        loadAccounts();
        updateCurrentAccount();
    }

    /**
     * getAccountStatus
     * @param address address
     * @return status
     */
    public int getAccountStatus(String address) {
        // An unknown address gives 0. The status checks treat 0 as normal, 1 as invalid and 2 as
        // frozen.
        int status = 0;
        if (accountMap.containsKey(address) && accountMap.get(address) != null) {
            Logger3.info(TAG, " getAccountStatus:sp.setStatus " + accountMap.get(address).getStatus(), true);
            status = accountMap.get(address).getStatus();
        } else {
            Logger3.error(TAG, " getCurrentAccountStatus:sp.getStatus() is error ", true);
        }
        return status;
    }

    /**
     * updateCur
     */
    public void updateCurrentAccount() {
        // Keeps the entry with the greatest last-use time. The strict < keeps the first one found
        // on ties, and entries whose time is 0 or less are never picked. Example: times 100 and
        // 250 select the address with 250; if every time is 0, the current address becomes "".
        String currentAddress = "";
        if (accountMap.size() != 0) {
            long lastUseTime = 0L;
            for (AccountCache info : accountMap.values()) {
                final long temp = info.getLastUseTime();
                if (lastUseTime < temp) {
                    lastUseTime = temp;
                    currentAddress = info.getAddress();
                }
            }
        }
        setCurrentAddress(currentAddress);
    }

    public void setCurrentAddress(String address) {
        this.currentAddress = address;
    }

    /**
     * getAddressByName
     * @param name the hashName
     * @return  the address
     */
    public String getAddressByName(String name) {
        // Compares service hash names, which addAccount sets from its name argument; the first
        // match in HashMap iteration order wins, and no match gives "".
        String address = "";
        for (AccountCache info : getAllAccountInfo().values()) {
            if (info.getServiceHashName().equals(name)) {
                address = info.getAddress();
                break;
            }
        }
        return address;
    }

    /**
     * Adds an entry for each persisted hash name without clearing the map first. Entries with an
     * empty address are skipped, and an account already in the map keeps its entry, whose access
     * token, expiry and session id live in memory only.
     */
    public final HashMap<String, AccountCache> loadAccounts() {
        Set<String> userSet = SysSettingStore.getInstance().getUsers();
        Logger3.info(TAG, " userSet = " + userSet, false);
        for (String hashName : userSet) {
            // Each persisted hash name has its own PreferenceStore, and the address is read back
            // from that store.
            AccountCache account = new AccountCache(PreferenceStore.getInstance(hashName));
            String address = account.getAddress();
            Logger3.info(TAG, " hashName = " + hashName, false);
            Logger3.info(TAG, " address = " + address, false);
            if (!TextUtils.isEmpty(address)) {
                accountMap.putIfAbsent(address, account);
            }
        }
        Logger3.info(TAG, " accountSpMap = " + accountMap, false);
        return accountMap;
    }

    /**
     * Requires the address to be in the map, since its entry is read without a null check;
     * getAccessToken and getAccessTokenWithRefresh check this first.
     */
    public final String fetchAccessToken(String address) {
        String accessToken = "";
        int loginType = accountMap.get(address).getLoginKey();
        // For auth-code and password logins, the stored auth code is returned as the token.
        if (loginType == AccountType.AuthCode.getValue() || loginType == AccountType.Password.getValue()) {
                accessToken = accountMap.get(address).getAuthCode();
        } else if (loginType == AccountType.OAuth20.getValue()) {

                // An OAuth account whose connect status is "failed" gets "" at once, without
                // building a helper.
                if (accountMap.get(address).getConnectStatus().equals("failed")) {
                    return accessToken;
                }
                AuthState authState = accountMap.get(address).getAuthState();
                if (authState == null) {
                    Logger3.warn(TAG, "loginType " + loginType + " authState is null!", true);
                    return accessToken;
                }
                // The helper works on the stored AuthState. On a non-empty token, that same
                // AuthState instance is written back to the cache.
                AppAuthHelper authHelper = null;
                try {
                    authHelper = new AppAuthHelper(authState, accountMap.get(address).getSupplier());
                    accessToken = authHelper.fetchAccessToken();
                    if (!TextUtils.isEmpty(accessToken)) {
                        Logger3.info(TAG, "accessToke is not null, " + " set authstate.", true);
                        accountMap.get(address).setAuthState(authState);
                    }
                } catch (IllegalArgumentException e) {
                    Logger3.warn(TAG, "getAtFor3rdSupplier" + e.getMessage(), true);
                } finally {
                    // The auth service is disposed whether the fetch succeeded or threw.
                    if (authHelper != null) {
                        authHelper.getAuthService().dispose();
                    }
                }
        } else {
            Logger3.error(TAG, "loginType " + loginType + " does not support!", true);
        }
        return accessToken;
    }

    /**
     * is current account connected
     * @return connect or not
     */
    public boolean isCurrentAccountConnected() {
        // Reads the field directly, so no lazy recompute happens; an empty or unknown current
        // address reports "succeed" and so returns true.
        return getAccountConnectStatus(currentAddress).equals("succeed");
    }


    /**
     * get the account time
     * @param address address
     * @return account time
     */
    public long getAccountTime(String address) {
        // An address with no entry gives 0; otherwise it returns the cache's getUid value.
        AccountCache accountInfo = getAccountInfoByAddress(address);
        if (accountInfo == null) {
            return 0;
        }
        return accountInfo.getUid();
    }


    /**
     * whether currentAccount is a petalmail account
     * @return true or false
     */
    public boolean isCurrentPetalMail() {
        // A null address makes isPetalMailAccount use the current account, which records its last
        // use.
        return isPetalMailAccount(null);
    }

    /**
     * allocate new account slot number (avoid collision with existing accounts)
     * @param address account address
     * @return new account slot number (-1 indicates failure)
     */
    public int allocateAccountSlot(String address) {
        if (TextUtils.isEmpty(address)) {
            return -1;
        }

        // Marks the slots 0 to 9 used by existing entries and ignores indices outside that range.
        // The preferred slot is the absolute hash code modulo 10. Example: hash code 1234 prefers
        // 4; if 4 is taken and 0 is free, 0 is returned. When all ten are taken, -1 is returned.
        boolean[] acceptableArray = new boolean[10];
        int rawNum = address.hashCode();
        int absNum = Math.abs(rawNum);
        int result = absNum % 10;

        HashMap<String, AccountCache> map = accountMap;
        if (map != null) {
            java.util.Iterator<AccountCache> iterator = map.values().iterator();
            while (iterator.hasNext()) {
                AccountCache accountCache = iterator.next();
                if (accountCache != null) {
                    int slot = accountCache.getIndex();
                    if (slot >= 0 && slot < acceptableArray.length) {
                        acceptableArray[slot] = true;
                    }
                }
            }
        }

        // on collision, take the first free slot
        return acceptableArray[result]
                ? IntStream.range(0, 10)
                .filter(i -> !acceptableArray[i])
                .findFirst()
                .orElse(-1)
                : result;
    }

    /**
     * is the current account frozen (status 2)
     * @return True or False
     */
    public boolean isAccountFrozen() {
        // Uses the field directly; an unknown or empty current address reads status 0, so it is
        // not frozen.
        return getAccountStatus(currentAddress) == 2;
    }

    /**
     * is the current account invalid (status 1, set when the server has signed it out)
     * @return True or False
     */
    public boolean isAccountInvalid() {
        // Like isAccountFrozen, an address with no entry never counts as invalid.
        return getAccountStatus(currentAddress) == 1;
    }


    /**
     * 登录 判断重复登录
     * @param address address
     * @return true/false
     */
    public boolean isRepeatedLogin(String address) {
        // Checks the persisted user set rather than the map, so a hash name that is persisted but
        // not loaded still counts as a repeat.
        String hashName = AvatarUrlHasher.hash(address);
        Set<String> userSet = SysSettingStore.getInstance().getUsers();
        // 1、验证重复登录
        if (userSet.contains(hashName)) {
            Logger3.info(TAG, " login-Repeated login ", true);
            return true;
        }
        return false;
    }

    /**
     * is the current account in the normal state (status 0)
     * @return True or False
     */
    public boolean isCurrentAccountNormal() {
        // An address with no entry gives status 0, so this returns true even with no current
        // account.
        return getAccountStatus(currentAddress) == 0;
    }

    /**
     * is account contains
     * @param name  hashName
     * @return accountSpMap
     */
    public boolean containsAccountName(String name) {
        // Compares service hash names; an empty map returns false.
        if (accountMap.size() == 0) {
            Logger3.error(TAG, " isContainsAccountName exception : accountSpMap is null ", true);
            return false;
        }
        for (AccountCache sp : accountMap.values()) {
            if (sp.getServiceHashName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * printAccounts
     */
    public void printAllAccounts() {
        Logger3.info(TAG, " login-printAllAccountSp", true);
        // Iterates the singleton's map, not this instance's.
        if (AccountManager.getInstance().getAllAccountInfo() == null) {
            return;
        }
        for (AccountCache accountCache : AccountManager.getInstance().getAllAccountInfo().values()) {
            AccountManager.getInstance().logAccountInfo(accountCache);
        }
    }

    /**
     * isCurrentAccount
     * @param name address
     * @return true/false
     */
    public boolean isCurrentAccount(String name) {
        // Compares against the field as it stands, with no lazy recompute.
        return currentAddress.equals(name);
    }

    /**
     * selectEarliestAccount
     */
    public void selectEarliestAccount() {
        // Sorts with AccountCache's own ordering and makes the first account current; an empty map
        // makes list.get(0) throw IndexOutOfBoundsException.
        List<AccountCache> list = BaseUtil.distinct(accountMap.values());
        Collections.sort(list);
        setCurrentAddress(list.get(0).getAddress());
    }

    /**
     * isPetalMailAccount
     * @param address address
     * @return petalmail or not
     */
    public boolean isPetalMailAccount(String address) {
        AccountCache sp;
        // A null or empty address means the current account, whose read records a last-use time.
        if (ObjectUtils.isNullOrEmpty(address)) {
            sp = getCurrentAccountInfo();
        } else {
            sp = getAccountInfoByAddress(address);
        }
        if (sp == null) {
            return false;
        }
        return sp.getSupplier().equalsIgnoreCase("petalmail");
    }

    /**
     * is HashName same with current account's hashName
     * @param name ServiceHashName
     * @return  true/false
     */
    public boolean isSameWithCurrentAccount(String name) {
        if (name == null || name.isEmpty()) {
            Logger3.error(TAG, " isSameWithCurrentAccount exception : hashName is null ", true);
            return false;
        }
        if (accountMap.size() == 0) {
            Logger3.error(TAG, " isSameWithCurrentAccount exception : accountSpMap is null ", true);
            return false;
        }
        // getCurrentAccountInfo runs twice here, and each call records a last-use time.
        if (getCurrentAccountInfo() != null && name.equals(getCurrentAccountInfo().getServiceHashName())) {
            Logger3.error(TAG, " isSameWithCurrentAccount: true", true);
            return true;
        }
        return false;
    }

    /**
     * is account online
     * @param address  address
     * @return online or not
     */
    public boolean isAccountOnline(String address) {
        // Same test as isCurrentAccountNormal but for any address; an unknown address counts as
        // online.
        return getAccountStatus(address) == 0;
    }

}
