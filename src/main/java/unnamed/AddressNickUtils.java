/*
 * Parses and builds the display strings used for mail addresses, where one entry is either a bare
 * address or "name <address>" and several entries are joined by ';'. The parsing methods split
 * such strings into nicknames, addresses and one-letter initials, and fall back to the part before
 * '@' when no name is present. fillMissingNicknames applies them to a Message2. The building
 * methods turn jakarta.mail Address arrays back into such strings and use the cached account's
 * nickname for the configured user's own address. Nicknames carry spaces and ';' as entity markers
 * and are quoted when they hold '&' or an apostrophe; the class keeps no state besides
 * SPECIAL_CHARS.
 */
package unnamed;

import android.text.TextUtils;

import jakarta.mail.Address;
import jakarta.mail.internet.InternetAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressNickUtils {
    /**
     * Characters that make quoteIfNeeded wrap a nickname in double quotes and let unquote strip
     * them again; containsSpecialChar is the one test against this array.
     */
    public static final String[] SPECIAL_CHARS = {"&", "'"};

    /**
     * True only when the whole string is one or more ideographs from U+4E00 to U+9FA5; an empty
     * string gives false. The pattern is compiled on every call.
     */
    public static boolean isChinese(String inStr) {
        Pattern p = Pattern.compile("[一-龥]+");
        Matcher m = p.matcher(inStr);
        return m.matches();
    }

    /**
     * Unlike isChinese, the '*' lets an empty string match, so "" counts as alphabetic; only ASCII
     * letters qualify, so "é" gives false.
     */
    public static boolean isAlphabetic(String inStr) {
        return inStr.matches("^[a-zA-Z]*");
    }

    /**
     * Also true for an empty string; only the ASCII digits 0-9 qualify.
     */
    public static boolean isDigits(String inStr) {
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(inStr);
        return m.matches();
    }

    public static boolean startsWithValidChar(String str) {
        if (ObjectUtils.isEmpty(str)) {
            return false;
        }
        // Only the first char is tested, so "3com" gives true and "_x" gives false.
        String firstWord = str.substring(0, 1);
        return isChinese(firstWord) || isAlphabetic(firstWord) || isDigits(firstWord);
    }

    public static String getNickOf(String address) {
        if (TextUtils.isEmpty(address)) {
            Logger3.debug("AddressNickUtils", "getNickNameList, address is null", true);
            return "";
        }
        String nick = address.trim();
        int index = nick.lastIndexOf("<");
        // A string ending in '>' that has no '<' at all is handled like a bare address.
        if (!hasAngleBracket(nick) || index < 0) {
            nick = getNickFromAddress(nick).trim();
        } else if (index > 0) {
            nick = nick.substring(0, index);
        } else {
            nick = getNickFromAddress(nick.substring(index + 1, nick.length() - 1));
        }
        return nick;
    }

    public static String getNickNameList(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        StringBuilder nickNames = new StringBuilder();
        String[] nickBlocks = address.split(";");
        for (String block : nickBlocks) {
            if (TextUtils.isEmpty(block)) {
                Logger3.debug("AddressNickUtils", "getNickNameList, address is null", true);
            } else {
                String nick = hasAngleBracket(block) ? getNickFromBracketed(block) : getNickFromAddress(block);
                nickNames.append(nick);
                nickNames.append(";");
            }
        }
        // If the only nickname came out empty, just ";" is left, which fails length > 1, so the
        // result is "" rather than an empty entry.
        if (nickNames.length() > 1) {
            nickNames.deleteCharAt(nickNames.length() - 1);
            return nickNames.toString();
        }
        return "";
    }

    /**
     * True only when the last char is '>'. The string must not be empty, because charAt on ""
     * throws StringIndexOutOfBoundsException.
     */
    public static boolean hasAngleBracket(String address) {
        String last = address.charAt(address.length() - 1) + "";
        return ">".contains(last);
    }

    public static String formatNickNames(String nicks, String deviceName, String orgName) {
        if (TextUtils.isEmpty(nicks)) {
            return "";
        }
        if (nicks.trim().equals("<>")) {
            return nicks;
        }
        StringBuilder nickNames = new StringBuilder();
        String[] nickBlocks = nicks.split(orgName);
        // If orgName does not occur, or occurs only at the end where split drops the trailing
        // empty piece, the input is returned unchanged.
        if (nickBlocks.length == 1) {
            return nicks;
        }
        for (String block : nickBlocks) {
            if (TextUtils.isEmpty(block)) {
                Logger3.debug("AddressNickUtils", "getNickNameList, address is null", true);
            } else {
                String block2 = block.trim();
                if (!hasAngleBracket(block2)) {
                    nickNames.append(block2);
                    // No separator after the last block
                    if (nickBlocks[nickBlocks.length - 1] == block) {
                        continue;
                    }
                } else {
                    String nickNameCoed = "";
                    String[] names = block2.split("<");
                    if (block2.length() > names[names.length - 1].length()) {
                        if (block2.length() != names[names.length - 1].length()) {
                            nickNameCoed = block2.substring(0, (block2.length() - names[names.length - 1].length()) - 1);
                        } else {
                            nickNameCoed = block2;
                        }
                    }
                    if (!TextUtils.isEmpty(nickNameCoed)) {
                        nickNames.append(quoteIfNeeded(nickNameCoed.trim()) + " ");
                    }
                    nickNames.append("<");
                    nickNames.append(getAddress2(block2));
                    nickNames.append(">");
                }
                nickNames.append(deviceName);
            }
        }
        if (nickNames.length() > 0) {
            return nickNames.toString();
        }
        return "";
    }

    /**
     * Other Address types are skipped, and a null array gives "". A result of only ";" (one entry
     * whose nick came out empty) is also reduced to "".
     */
    public static String formatAddresses(Address[] addresses, String configUserName) {
        StringBuilder sb = new StringBuilder();
        if (addresses != null) {
            for (Address address : addresses) {
                if (address instanceof InternetAddress) {
                    InternetAddress internetAddress = (InternetAddress) address;
                    appendAddress(sb, internetAddress.getPersonal(), internetAddress.getAddress(), configUserName);
                    sb.append(";");
                }
            }
            if (sb.length() <= 1) {
                return "";
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Addresses are lowercased with Locale.ROOT, so the result does not depend on the device
     * language. Null, non-Internet and empty entries are skipped, and the list may be empty but is
     * never null.
     */
    public static List<String> getLowerCaseAddresses(Address[] addresses) {
        List<String> emailAddresses = new ArrayList<>();
        if (!ObjectUtils.isEmpty(addresses)) {
            for (Address address : addresses) {
                if (address != null && (address instanceof InternetAddress)) {
                    InternetAddress internetAddress = (InternetAddress) address;
                    String target = internetAddress.getAddress();
                    if (!ObjectUtils.isEmpty(target)) {
                        emailAddresses.add(target.toLowerCase(Locale.ROOT));
                    }
                }
            }
        }
        return emailAddresses;
    }

    /**
     * Worked example: "A&nbsp&semiB&semi" becomes "A&nbsp;B;" and then "A B;". Null or empty input
     * gives "".
     */
    public static String decodeEntities(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // "&semi" must be replaced before "&nbsp;", because encoding turns a space into
        // "&nbsp&semi".
        return str.replaceAll("&semi", ";").replaceAll("&nbsp;", " ");
    }

    public static String encodeNickname(String nickname) {
        String out;
        if (TextUtils.isEmpty(nickname)) {
            return "";
        }
        // Only one pair of quotes around the whole nickname is removed; quotes inside it are kept.
        if (nickname.startsWith("\"") && nickname.endsWith("\"")) {
            out = nickname.substring(1, nickname.length() - 1);
        } else {
            out = nickname;
        }
        // Spaces are encoded first, so their ";" is encoded too: "A B;" becomes
        // "A&nbsp&semiB&semi".
        return out.replaceAll(" ", "&nbsp;").replaceAll(";", "&semi");
    }

    /**
     * No separator is appended; the callers add ';'. For the configured user's own address
     * (compared ignoring case) with sending by nickname enabled, the account's nickname is written
     * as is, without encoding. When that nickname is empty, the local part of the address is used
     * instead.
     */
    public static void appendAddress(StringBuilder sb, String nick, String address, String configUserName) {
        AccountCache accountCache = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(address);
        if (accountCache != null && accountCache.isSendWithNickname() && configUserName != null && configUserName.equalsIgnoreCase(address)) {
            String nickName = accountCache.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = getNickFromAddress(address);
            }
            sb.append(nickName);
            return;
        }
        if (TextUtils.isEmpty(nick)) {
            if (TextUtils.isEmpty(address)) {
                return;
            }
            nick = getNickFromAddress(address);
        } else if (!TextUtils.isEmpty(address) && nick.contains(address)) {
            nick = getNickFromAddress(address);
        } else {
            nick = encodeNickname(nick);
        }
        sb.append(nick);
    }

    public static String getNickInitial(String address) {
        String initialNick = "";
        for (String block : address.split(";")) {
            if (TextUtils.isEmpty(block)) {
                Logger3.debug("AddressNickUtils", "getNickNameList, address is null", true);
            } else {
                String name = getNickOf(block);
                String letter = TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
                if (!TextUtils.isEmpty(letter) && (isAlphabetic(letter) || isChinese(letter) || isDigits(letter))) {
                    initialNick = letter;
                } else if (getAddress2(block) != null && getAddress2(block).length() > 1) {
                    initialNick = getAddress2(block).substring(0, 1);
                }
                // The default locale drives the case mapping, so the result follows the device
                // language; Turkish, for example, maps "i" to a dotted capital I.
                return initialNick.toUpperCase(Locale.getDefault());
            }
        }
        return null;
    }

    /**
     * Each nick field is filled from its address field only when the address is set and the nick
     * is empty. bodyText comes from the recipients pair, else from ccAddress, then bccAddress.
     */
    public static void fillMissingNicknames(Message2 message2) {
        if (message2 == null) {
            return;
        }
        if (isNickMissing(message2.sender, message2.contentType)) {
            message2.contentType = getNickNameList(message2.sender);
            message2.subjectText = getNickInitial(message2.sender);
        }
        // The recipients branch sets bodyText unconditionally. getNickInitial may return null,
        // which the isEmpty checks below treat as empty, so cc and then bcc can still fill it.
        if (isNickMissing(message2.recipients, message2.hint)) {
            message2.hint = getNickNameList(message2.recipients);
            message2.bodyText = getNickInitial(message2.recipients);
        }
        if (isNickMissing(message2.ccAddress, message2.uri)) {
            message2.uri = getNickNameList(message2.ccAddress);
            if (TextUtils.isEmpty(message2.bodyText)) {
                message2.bodyText = getNickInitial(message2.ccAddress);
            }
        }
        if (isNickMissing(message2.bccAddress, message2.attachmentName)) {
            message2.attachmentName = getNickNameList(message2.bccAddress);
            if (TextUtils.isEmpty(message2.bodyText)) {
                message2.bodyText = getNickInitial(message2.bccAddress);
            }
        }
    }

    public static String formatAddressesWithEmail(Address[] addresses, String configUserName) {
        StringBuilder sb = new StringBuilder();
        if (addresses != null) {
            for (Address address : addresses) {
                if (address instanceof InternetAddress) {
                    InternetAddress internetAddress = (InternetAddress) address;
                    String nick = internetAddress.getPersonal();
                    String mail = internetAddress.getAddress();
                    appendAddress(sb, nick, mail, configUserName);
                    sb.append("<" + mail.toLowerCase(Locale.ROOT) + ">");
                    sb.append(";");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    public static String getInitial(String nick, String address) {
        if (ObjectUtils.isEmpty(address)) {
            return "";
        }
        String letter = ObjectUtils.isEmpty(nick) ? address.substring(0, 1) : nick.substring(0, 1);
        if (!isChinese(letter) && !isAlphabetic(letter) && !isDigits(letter)) {
            letter = address.substring(0, 1);
        }
        return letter.toUpperCase(Locale.ENGLISH);
    }

    public static String getAddress2(String address) {
        if (!TextUtils.isEmpty(address)) {
            if (!hasAngleBracket(address)) {
                Logger3.debug("AddressNickUtils", "getAddress, address is null", true);
                return address;
            }
            String[] addressBlock1 = address.split(">");
            if (addressBlock1.length > 0 && !TextUtils.isEmpty(addressBlock1[addressBlock1.length - 1])) {
                String[] addressBlock2 = addressBlock1[addressBlock1.length - 1].split("<");
                if (addressBlock2.length > 0 && !TextUtils.isEmpty(addressBlock2[addressBlock2.length - 1])) {
                    return addressBlock2[addressBlock2.length - 1];
                }
            }
        }
        return "";
    }

    public static String getFirstAddress(String address) {
        if (ObjectUtils.isEmpty(address)) {
            return "";
        }
        if (!address.contains(";")) {
            return getAddress2(address);
        }
        String[] addressGroup = address.split(";");
        return getAddress2(addressGroup[0]);
    }

    public static boolean isValidEmail(String address) {
        if (address == null) {
            return false;
        }
        Pattern p = Pattern.compile("^[a-zA-Z0-9\\._-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
        Matcher m = p.matcher(address);
        return m.matches();
    }

    /**
     * Returns the untrimmed text before the last '<' of an entry ending in '>', and "" for
     * anything else. "A<B <c@x>" splits into "A", "B " and "c@x>", is rebuilt as "A<B <" and loses
     * its final '<', giving "A<B ".
     */
    public static String getNicknameBeforeBracket(String address) {
        if (TextUtils.isEmpty(address)) {
            Logger3.debug("AddressNickUtils", "getNicknameIsNull, address is null", true);
            return "";
        }
        StringBuilder name = new StringBuilder();
        if (hasAngleBracket(address)) {
            String[] addressBlock = address.split("<");
            if (addressBlock.length == 2) {
                if (TextUtils.isEmpty(addressBlock[0])) {
                    return "";
                }
                return addressBlock[0];
            } else if (addressBlock.length > 2) {
                for (int i = 0; i < addressBlock.length - 1; i++) {
                    name.append(addressBlock[i]);
                    name.append("<");
                }
                return name.substring(0, name.length() - 1);
            }
        }
        return "";
    }

    /**
     * Reverses quoteIfNeeded. Surrounding double quotes are stripped only when the string also
     * contains '&' or an apostrophe, so "\"Tom & Jerry\"" gives "Tom & Jerry" while "\"Tom\""
     * stays unchanged.
     */
    public static String unquote(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (str.length() < 2) {
            return str;
        }
        for (int i = 0; i < SPECIAL_CHARS.length; i++) {
            if (containsSpecialChar(str) && str.startsWith("\"") && str.endsWith("\"")) {
                return str.substring(1, str.length() - 1);
            }
        }
        return str;
    }

    /**
     * "O'Neil" becomes "\"O'Neil\"". Other names pass through unchanged, and empty input gives "".
     */
    public static String quoteIfNeeded(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return "";
        }
        return containsSpecialChar(nickName) ? "\"" + nickName + "\"" : nickName;
    }

    /**
     * Checks SPECIAL_CHARS in order and returns true at the first one found; str must not be null.
     */
    public static boolean containsSpecialChar(String str) {
        int i = 0;
        while (true) {
            String[] strArr = SPECIAL_CHARS;
            if (i >= strArr.length) {
                return false;
            }
            if (!str.contains(strArr[i])) {
                i++;
            } else {
                return true;
            }
        }
    }

    /**
     * This is the condition fillMissingNicknames checks before deriving a nickname: addresses are
     * present but no nick exists for them yet.
     */
    public static boolean isNickMissing(String addresses, String nick) {
        return !TextUtils.isEmpty(addresses) && TextUtils.isEmpty(nick);
    }

    /**
     * Builds "name <email>" with the name trimmed. Without a name it returns the bare email, or ""
     * when that is empty too.
     */
    public static String formatNameAddress(String name, String email) {
        if (TextUtils.isEmpty(name)) {
            return TextUtils.isEmpty(email) ? "" : email;
        }
        return name.trim() + " <" + email + ">";
    }

    public static String getNickFromBracketed(String str) {
        int index = str.lastIndexOf("<");
        if (index > 0) {
            return decodeEntities(str.substring(0, index));
        }
        int start = index + 1;
        return getNickFromAddress(str.substring(start, str.length() - 1));
    }

    public static String getNickFromAddress(String address) {
        if (ObjectUtils.isEmpty(address)) {
            Logger3.error("AddressNickUtils", "getNickFromAddress address is null.", true);
            return "";
        }
        int index = address.lastIndexOf("@");
        if (index > -1) {
            address = address.substring(0, index);
        }
        return address;
    }

    /**
     * Uses the local part of the account address when the nickname is empty.
     */
    public static String getDisplayName(AccountCache account) {
        if (ObjectUtils.isEmpty(account)) {
            return "";
        }
        String name = account.getNickName();
        if (ObjectUtils.isEmpty(account.getNickName())) {
            name = getNickFromAddress(account.getAddress());
        }
        return name;
    }
}
