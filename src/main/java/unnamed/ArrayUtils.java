/*
 * Static helpers that turn address lists into semicolon-separated strings and back, split a list
 * into a set number of sublists, and build primitive long arrays, deduplicated lists or lists
 * without empty elements. Nickname and address extraction go through AddressNickUtils, and
 * formatAddresses also reads the current account from AccountManager. Null or empty input is
 * handled first in each method but joinStrings, with a result that differs per method.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.mail.common.database.EntityAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;

public class ArrayUtils {
    /**
     * Shared pattern with a literal T between date and time and millisecond precision, formatted
     * in the device's default locale.
     */
    private static final SimpleDateFormat DATA_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss.SSS", Locale.getDefault());

    /**
     * 格式化地址，以分号分隔
     */
    public static String formatAddresses(List<EntityAddress> addresses) {
        StringBuilder builder = new StringBuilder();
        if (ObjectUtils.isEmpty(addresses)) {
            return builder.toString();
        }
        // The current account is needed because its nickname setting and display name decide each
        // entry's form; without one the result is empty.
        AccountCache account = AccountManager.getInstance().getCurrentAccountInfo();
        if (ObjectUtils.isEmpty(account)) {
            Logger3.warn("ArrayUtils", "curAccountSp is null.", true);
            return builder.toString();
        }
        // A nickname is written only when the account sends with nickname or the nickname differs
        // from the account's display name; addresses are lower-cased with Locale.ROOT so the
        // device language does not change them.
        for (EntityAddress address : addresses) {
            // 有昵称时输出 "昵称<地址>"，否则只输出地址
            builder.append(!TextUtils.isEmpty(address.getDisplayNickname())
                    && (account.isSendWithNickname() || !address.getDisplayNickname().equals(AddressNickUtils.getDisplayName(account)))
                    ? AddressNickUtils.encodeNickname(address.getDisplayNickname()) + "<" + address.getAddress().toLowerCase(Locale.ROOT) + ">"
                    : address.getAddress().toLowerCase(Locale.ROOT));
            // Every entry, the last included, ends with a semicolon, e.g. "a;b;".
            builder.append(";");
        }
        return builder.toString();
    }

    /**
     * 数组排序后转换成字符串
     */
    public static String joinStrings(String[] arrays) {
        // Sorts the caller's array in place and puts a comma after each element, so {"b","a"}
        // gives "a,b,".
        Arrays.sort(arrays);
        String str = "";
        for (String array : arrays) {
            str += array;
            str += ",";
        }
        return str;
    }

    /**
     * 将字符串转换成联系人
     */
    public static List<EntityAddress> parseAddresses(String address) {
        List<EntityAddress> addresses = new ArrayList<>();
        if (ObjectUtils.isEmpty(address)) {
            return addresses;
        }
        String[] each = null;
        // Empty pieces, such as the one after a trailing semicolon, are skipped; AddressNickUtils
        // extracts address and nickname from each remaining piece.
        each = address.split(";");
        for (String s1 : each) {
            if (!ObjectUtils.isEmpty(s1)) {
                EntityAddress entityAddress = new EntityAddress(AddressNickUtils.getAddress2(s1), AddressNickUtils.getNickOf(s1), 0L);
                addresses.add(entityAddress);
            }
        }
        return addresses;
    }

    /**
     * 将列表拆分为指定数量的子列表
     */
    public static <T> List<List<T>> partition(List<T> items, int spliceNum) {
        List<List<T>> partition = new ArrayList<>();
        // Null or empty input yields one part holding that same list, not spliceNum parts.
        if (items == null || items.size() == 0) {
            partition.add(items);
        } else {
            // The first remainder parts take one extra item and offset shifts later starts past
            // it: 10 items in 3 parts give remainder 1, base 3, so [0,4), [4,7), [7,10). With 2
            // items in 3 parts the last part is empty; a zero spliceNum throws
            // ArithmeticException.
            int remainder = items.size() % spliceNum;
            int reviseNum = items.size() / spliceNum;
            int offset = 0;
            for (int i = 0; i < spliceNum; i++) {
                int fromIndex = i * reviseNum + offset;
                int toIndex = (i + 1) * reviseNum + offset;
                List<T> subList;
                if (remainder > 0) {
                    subList = items.subList(fromIndex, toIndex + 1);
                    remainder--;
                    offset++;
                } else {
                    subList = items.subList(fromIndex, toIndex);
                }
                // Parts are subList views backed by items, so changes to items show through them.
                partition.add(subList);
            }
        }
        return partition;
    }

    /**
     * 拼接联系人列表
     */
    public static String joinAddressNames(List<EntityAddress> addresses) {
        String allAddress = "";
        if (ObjectUtils.isEmpty(addresses)) {
            return allAddress;
        }
        for (EntityAddress address : addresses) {
            // Joins with semicolons and no trailing separator; while the result is still empty
            // each address replaces it, so empty leading addresses add no separator.
            allAddress = TextUtils.isEmpty(allAddress) ? address.getAddress() : allAddress + ";" + address.getAddress();
        }
        return allAddress;
    }

    /**
     * 分割联系人地址列表
     */
    public static List<String> splitAddressNames(String to) {
        List<String> receivers;
        if (ObjectUtils.isEmpty(to)) {
            // The empty result is immutable, unlike the ArrayList returned otherwise.
            receivers = Collections.emptyList();
        } else {
            receivers = new ArrayList<>();
            String[] split = to.split(";");
            for (String reveiver : split) {
                if (!ObjectUtils.isEmpty(reveiver)) {
                    // Only the address part is kept; nicknames are dropped.
                    String address = AddressNickUtils.getAddress2(reveiver);
                    receivers.add(address);
                }
            }
        }
        return receivers;
    }

    /**
     * 联系人列表提取为字符串
     */
    public static List<String> extractAddressStrings(List<EntityAddress> addresses) {
        List<String> address = new ArrayList<>();
        if (ObjectUtils.isEmpty(addresses)) {
            return address;
        }
        for (EntityAddress addr : addresses) {
            address.add(addr.getAddress());
        }
        return address;
    }

    /**
     * 移除空元素
     */
    public static <T> List<T> removeEmpty(List<T> originArrays) {
        List<T> arrays;
        // Null or empty input comes back as the same reference; otherwise a new list keeps the
        // non-empty elements in order and originArrays is left unchanged.
        if (ObjectUtils.isEmpty(originArrays)) {
            Logger3.warn("ArrayUtils", "originArrays is null. ", true);
            arrays = originArrays;
        } else {
            arrays = new ArrayList<>();
            ListIterator<T> iterator = originArrays.listIterator();
            while (iterator.hasNext()) {
                T tnext = iterator.next();
                if (!ObjectUtils.isEmpty(tnext)) {
                    arrays.add(tnext);
                }
            }
        }
        return arrays;
    }

    public static long[] toLongArray(List<Long> longs) {
        long[] result;
        // Gives a zero-length array for null or empty input, where toLongArrayOrNull gives null.
        if (ObjectUtils.isEmpty(longs)) {
            result = new long[0];
        } else {
            int size = longs.size();
            Iterator<Long> iterator;
            long[] array = new long[size];
            iterator = longs.iterator();
            long aLong;
            int tempIndex = 0;
            while (iterator.hasNext()) {
                aLong = iterator.next();
                array[tempIndex] = aLong;
                tempIndex++;
            }
            result = array;
        }
        return result;
    }

    /**
     * Copies each message's rowId in list order; null or empty input gives a zero-length array.
     */
    public static long[] toIdArray(List<Message2> items) {
        long[] result;
        if (ObjectUtils.isEmpty(items)) {
            result = new long[0];
        } else {
            int size = items.size();
            Iterator<Message2> iterator;
            long[] array = new long[size];
            iterator = items.iterator();
            int tempIndex = 0;
            while (iterator.hasNext()) {
                Message2 entityMessage = iterator.next();
                array[tempIndex] = entityMessage.rowId;
                tempIndex++;
            }
            result = array;
        }
        return result;
    }

    /**
     * 返回消除了重复的列表
     *
     * @param originList 原始列表
     */
    public static <T> List<T> removeDuplicates(List<T> originList) {
        if (ObjectUtils.isEmpty(originList)) {
            Logger3.warn("ArrayUtils", "removeDuplicate originList is null or empty.", true);
            return originList;
        }
        // A HashSet drops duplicates by equals and hashCode, so the original order is not kept.
        Set<T> targetSet = new HashSet<>(originList);
        List<T> targetList = new ArrayList<>(targetSet);

        return targetList;
    }

    /**
     * Each string is used whole as the address with 0L, without the nickname extraction
     * parseAddresses does; null or empty input gives a new empty list.
     */
    public static List<EntityAddress> toEntityAddresses(List<String> strings) {
        List<EntityAddress> result;
        if (ObjectUtils.isEmpty(strings)) {
            result = new ArrayList<>();
        } else {
            List<EntityAddress> items = new ArrayList<>();
            for (String s : strings) {
                EntityAddress item = new EntityAddress(s, 0L);
                items.add(item);
            }
            result = items;
        }
        return result;
    }

    /**
     * Null or empty input gives null rather than an empty array, so callers must check for it.
     */
    public static long[] toLongArrayOrNull(List<Long> longs) {
        if (ObjectUtils.isEmpty(longs)) {
            return null;
        }

        long[] result = new long[longs.size()];

        int index = 0;
        for (Long l : longs) {
            // null 元素记为 -1
            result[index++] = l == null ? -1L : l.longValue();
        }

        return result;
    }

}
