/*
 * Reads, saves and deletes recent-contact rows in the per-account PetalMailDB through its
 * operation DAO, logging SQLite and other exceptions instead of throwing them. Each call looks the
 * database up again through ManagerProvider using the account field. updateRecentContacts and
 * saveMovedMessageContacts split recipient strings on commas and semicolons, fetch the rows
 * already stored with queryAddresses, move each stored last-update time forward when the new time
 * is later, add the addresses not yet stored, and write the merged list through saveAddresses.
 * updateCurrentAccount saves the signed-in address with its cached nickname and the current time.
 */
package unnamed;

import android.database.sqlite.SQLiteException;

import com.huawei.mail.common.database.EntityAddress;
import com.huawei.mail.common.database.PetalMailDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 近期联系人DAO表类
 */
public class AddressDao {
    /**
     * Selects which account's database database() resolves; it is public and mutable, so changing
     * it redirects every later call on this instance.
     */
    public String account;

    public AddressDao(String account) {
        this.account = account;
    }

    /**
     * Each call repeats the manager lookup, and the methods below call it once for the null check
     * and again for the actual use.
     */
    public final PetalMailDB database() {
        return ManagerProvider.getSecondaryManager().getAccountDbManager(account).getDatabase();
    }

    /**
     * 加载最近联系人
     *
     * @param size 加载的数量
     * @return 近期联系人
     */
    public List<EntityAddress> loadRecentAddresses(int size) {
        List<EntityAddress> addressList = new ArrayList<>();
        // A missing database yields an empty mutable list.
        if (ObjectUtils.isNull(database())) {
            Logger3.warn("DaoAddressImp", "petalMailDB == null", true);
            return addressList;
        }
        try {
            // Requests below 20 are raised to 20, so size 5 queries 20 rows, while size 50 passes
            // through unchanged.
            int rewrittenSize = size;
            if (rewrittenSize < 20) {
                rewrittenSize = 20;
            }
            addressList = database().getOperationDao().loadRecentAddresses(rewrittenSize);
        } catch (SQLiteException e) {
            Logger3.error("DaoAddressImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.error("DaoAddressImp", e, "Other Exception", true);
        }

        // A null DAO result becomes an immutable empty list, unlike the mutable list returned when
        // the database is missing, so callers must not add to the result.
        if (addressList == null) {
            return Collections.emptyList();
        }
        return addressList;
    }

    public void saveNickName(String address, String nickName) {
        // Any null argument or a missing database skips the write with a warning; DAO failures are
        // only logged.
        if (ObjectUtils.isNull(address) || ObjectUtils.isNull(nickName) || ObjectUtils.isNull(database())) {
            Logger3.warn("DaoAddressImp", "address == null || nickName == null || petalMailDB == null", true);
            return;
        }
        try {
            database().getOperationDao().saveNickName(address, nickName);
        } catch (SQLiteException e) {
            Logger3.error("DaoAddressImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.error("DaoAddressImp", e, "Other Exception", true);
        }
    }

    /**
     * 批量删除近期联系人
     *
     * @param addressList 要删除的近期联系人
     */
    public void deleteAddresses(List<String> addressList) {
        // Only null is rejected here; an empty list is still handed to the DAO.
        if (ObjectUtils.isNull(addressList) || ObjectUtils.isNull(database())) {
            Logger3.warn("DaoAddressImp", "addressList == null || petalMailDB == null", true);
            return;
        }
        try {
            database().getOperationDao().deleteAddresses(addressList);
        } catch (SQLiteException e) {
            Logger3.error("DaoAddressImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.error("DaoAddressImp", e, "Other Exception", true);
        }
    }

    /**
     * 更新近期联系人
     *
     * @param recipients    收件人
     * @param lastUpdateTime 更新时间
     */
    public void updateRecentContacts(List<String> recipients, long lastUpdateTime) {
        // Every step runs inside one try, so an exception before saveAddresses means nothing is
        // written, and a null recipients list ends up in the generic catch.
        Logger3.info("DaoAddressImp", "begin update recent contacts from added sent messages", true);
        try {
            // Being a set, tempName keeps each distinct raw recipient string once, while
            // tempAddress keeps every extracted address, repeats included.
            Set<String> tempName = new HashSet<>(); // 包含重复昵称的收件人
            List<String> tempAddress = new ArrayList<>(); // 不包含重复昵称的收件人
            for (String item : recipients) {
                if (ObjectUtils.isNull(item)) {
                    continue;
                }
                String[] arrayReceiver = item.split("[,;]");
                for (String receiver : arrayReceiver) {
                    tempName.add(receiver);
                    tempAddress.add(AddressNickUtils.getAddress2(receiver));
                }
            }

            // 查询近期联系人中是否已存在收件人
            List<String> existAddress = new ArrayList<>();
            // queryAddresses never returns null; the rows it returns are edited in place and later
            // saved together with the new entries.
            List<EntityAddress> updateAddressList = queryAddresses(tempAddress);
            for (EntityAddress address : updateAddressList) {
                // Times only move forward: a stored time of 500 with lastUpdateTime 300 stays 500,
                // yet the row is still re-saved.
                if (lastUpdateTime > address.getLastUpdateTime()) {
                    address.setLastUpdateTime(lastUpdateTime);
                }
                existAddress.add(address.getAddress());
            }

            // 收件人不在近期联系人中，就新增
            for (String name : tempName) {
                String address = AddressNickUtils.getAddress2(name);
                // An address found among the stored rows is skipped; two different raw strings
                // that extract to the same unstored address are both appended.
                if (!existAddress.contains(address)) {
                    addUpdateAddress(name, updateAddressList, address, lastUpdateTime);
                }
            }

            // 保存所有更新后的收件人到表中
            saveAddresses(updateAddressList);
            Logger3.info("DaoAddressImp", "recent contacts update success", true);
        } catch (SQLiteException exception) {
            Logger3.error("DaoAddressImp", exception, "SQLException", true);
        } catch (Exception exception) {
            Logger3.error("DaoAddressImp", exception, "Other Exception", true);
        }
    }

    /**
     * 新增收件人
     *
     * @param name        显示名称
     * @param addressList 收件人地址数组
     * @param address     邮件地址
     * @param time        最晚更新时间
     */
    private void addUpdateAddress(String name, List<EntityAddress> addressList, String address, long time) {
        // The nickname comes from the raw display string, while the address was extracted from it
        // separately by the caller.
        String nickName = AddressNickUtils.getNickOf(name);
        addressList.add(new EntityAddress(address, nickName, time));
    }

    /**
     * 保存所有移动的公共邮件联系人
     *
     * @param movedMessages 批量移动的公共邮件列表
     * @param isMoveToSent  是移动到发件箱
     */
    public void saveMovedMessageContacts(List<Message2> movedMessages, boolean isMoveToSent) {
        // Unlike updateRecentContacts, this method has no try of its own; only the query and save
        // helpers catch exceptions.
        if (ObjectUtils.isNull(movedMessages) || ObjectUtils.isNull(database())) {
            Logger3.warn("DaoAddressImp", "movedMessages == null || petalMailDB == null", true);
            return;
        }
        // Keyed by address, so when several moved messages share a recipient the entry from the
        // later message in list order replaces the earlier one, whatever its timestamp.
        Map<String, EntityAddress> addressMap = new HashMap<>();
        for (Message2 message : movedMessages) {
            String tempName = message.recipients;
            String[] arrayReceiver = EmailUtils.normalizeAddress(tempName).split("[,;]");
            List<String> receiverList = Arrays.asList(arrayReceiver);
            for (String receiver : receiverList) {
                String address = AddressNickUtils.getAddress2(receiver);
                String nickName = AddressNickUtils.getNickOf(receiver);
                // The message's received timestamp becomes the candidate last-update time.
                addressMap.put(address, new EntityAddress(address, nickName, message.getReceivedTimestamp()));
            }
        }
        // 删除当前账号
        String curAccount = ManagerProvider.getPrimaryManager().getCurrentAddress();
        // Drops the signed-in user's own address; if it is not a key, nothing changes.
        addressMap.remove(curAccount);

        // 在更新关系表中，查询数据库中是否存在相关联系人
        List<String> addressList = new ArrayList<>(addressMap.keySet());
        // queryAddresses always returns a list, so the return below only guards that contract.
        List<EntityAddress> oldAddresses = queryAddresses(addressList);
        if (ObjectUtils.isNull(oldAddresses)) {
            return;
        }
        // Stored rows replace the fresh map entries, keeping the stored nickname: stored time 100
        // with a message at 250 saves 250, while stored 300 stays 300.
        for (EntityAddress address : oldAddresses) {
            EntityAddress fresh = addressMap.get(address.getAddress());
            if (fresh != null && fresh.getLastUpdateTime() > address.getLastUpdateTime()) {
                address.setLastUpdateTime(fresh.getLastUpdateTime());
            }
            addressMap.put(address.getAddress(), address);
        }

        // 将联系人关系到的数据放在公共邮箱联系人关系表中
        List<EntityAddress> newAddresses = new ArrayList<>(addressMap.values());
        saveAddresses(newAddresses);
    }

    /**
     * 根据联系人邮件地址，批量查询联系人
     *
     * @param addressList 要查询的联系人
     * @return 查询到的联系人
     */
    public List<EntityAddress> queryAddresses(List<String> addressList) {
        // The result is non-null and mutable on every path: empty when the database is missing,
        // when the query throws, or when the DAO returns null.
        List<EntityAddress> recentAddressList = new ArrayList<>();
        if (ObjectUtils.isNull(database())) {
            Logger3.warn("DaoAddressImp", "addressList == null || petalMailDB == null", true);
            return recentAddressList;
        }
        try {
            recentAddressList = database().getOperationDao().queryAddresses(addressList);
        } catch (SQLiteException e) {
            Logger3.error("DaoAddressImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.error("DaoAddressImp", e, "Other Exception", true);
        }
        if (recentAddressList == null) {
            return new ArrayList<>();
        }
        return recentAddressList;
    }

    /**
     * 更新当前登录的账号到关系表中
     */
    public void updateCurrentAccount() {
        Logger3.info("DaoAddressImp", "begin update curAccount to DB", true);
        try {
            List<EntityAddress> addressList = new ArrayList<>();
            String curAccount = ManagerProvider.getPrimaryManager().getCurrentAddress();
            // Both the current address and the cached account info must exist; otherwise a warning
            // is logged and nothing is saved.
            if (ObjectUtils.isNull(curAccount)) {
                Logger3.warn("DaoAddressImp", "updateCurrentContactsInfo curAccount is null. ", true);
                return;
            }
            AccountCache accountCache = AccountManager.getInstance().getCurrentAccountInfo();
            if (ObjectUtils.isNull(accountCache)) {
                Logger3.warn("DaoAddressImp", "curAccountSp is null.", true);
                return;
            }
            // 同步昵称到关系表中
            String name = accountCache.getNickName();
            // The current time is used, so every call refreshes the user's own row to now along
            // with the cached nickname.
            EntityAddress entityAddress = new EntityAddress(
                    curAccount, name, System.currentTimeMillis());
            addressList.add(entityAddress);
            saveAddresses(addressList);
            Logger3.info("DaoAddressImp", "update curAccount to DB success", true);
        } catch (SQLiteException exception) {
            Logger3.error("DaoAddressImp", exception, "SQLException", true);
        } catch (Exception exception) {
            Logger3.error("DaoAddressImp", exception, "Other Exception", true);
        }
    }

    /**
     * 批量保存联系人邮件地址
     *
     * @param addressList 批量保存的联系人
     */
    public void saveAddresses(List<EntityAddress> addressList) {
        // Same guard as the other writers: null list or missing database skips the save, and DAO
        // failures are only logged.
        if (ObjectUtils.isNull(addressList) || ObjectUtils.isNull(database())) {
            Logger3.warn("DaoAddressImp", "addressList == null || petalMailDB == null", true);
            return;
        }
        try {
            database().getOperationDao().saveAddresses(addressList);
        } catch (SQLiteException e) {
            Logger3.error("DaoAddressImp", e, "SQLException", true);
        } catch (Exception e) {
            Logger3.error("DaoAddressImp", e, "Other Exception", true);
        }
    }
}
