package unnamed;

import java.util.List;
import java.util.regex.Pattern;

public class MailUtils {
  /**
   * Counts unread items whose folder equals folderName. For "Star", every unread item counts.
   * An empty list returns 0 and only logs.
   */
  public static int countUnread(List<Message2> mailList, String folderName, String tag) {
    String logContent;
    int unreadCount = 0;
    if (ObjectUtils.isEmpty(mailList)) {
      logContent = "getListUnreadMailSum list is empty. folderName " + folderName;
    } else {
      for (Message2 item : mailList) {
        if (!item.isRead() && folderName.equals(item.folder)) {
          unreadCount++;
        }
        // 星标文件夹统计所有未读
        if (!item.isRead() && "Star".equals(folderName)) {
          unreadCount++;
        }
      }
      logContent = "getListUnreadMailSum unreadSum " + unreadCount + ",folderName " + folderName + ",size " + mailList.size();
    }
    LogUtil.log(tag, logContent, true);
    return unreadCount;
  }

  public static String getString(int id) {
    return AppContextHolder.getInstance().getContext().getString(id);
  }

  /**
   * @return the upper-cased first letter of a longer string, the string itself if it is a single
   * letter, or `{` otherwise.
   */
  public static String firstLetterOrBrace(String str) {
    if (str == null || str.length() < 1) {
      return "{";
    }
    // A single character is kept as is, not upper-cased, so "a" yields "a" while "ab" yields "A".
    String firstLetter = str;
    if (str.length() > 1) {
      firstLetter = str.substring(0, 1).toUpperCase();
    }
    if (!isAlphabetic(firstLetter)) {
      firstLetter = "{";
    }
    return firstLetter;
  }

  public static boolean containsIgnoreCase(String str, String like) {
    // Both arguments must be non-null. Upper-casing uses the default locale.
    return str.toUpperCase().contains(like.toUpperCase());
  }

  public static boolean isValidEmail(String email) {
    if (email == null) return false;
    boolean tag = Pattern.compile("^[a-zA-Z0-9\\._-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$").matcher(email).matches();
    if (tag)
      return true;
    else
      return false;
  }

  public static boolean isAlphabetic(String letters) {
    // Needs one or more ASCII letters and nothing else. The empty string and non-ASCII letters
    // give false.
    return letters.matches("^[a-zA-Z]+");
  }

  public static boolean isHtmlTag(String html) {
    String htmlReg = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";
    // matches() requires the whole string to be one tag, so "<a href='x'>" is true and "<b>t</b>"
    // is false.
    return Pattern.compile(htmlReg).matcher(html).matches();
  }

  public static String normalizeGroupName(String text) {
    return ensureBracePrefix(text);
  }

  /**
   * @return `{` if text is null or empty, `{` followed by text if its initial character is
   * neither alphabetic nor `{`, or text itself otherwise.
   */
  public static String ensureBracePrefix(String text) {
    if (text == null || text.length() == 0) {
      text = "{";
    } else {
      String first = text.substring(0, 1);
      if (!isAlphabetic(first) && !first.equals("{")) {
        text = "{" + text;
      }
    }
    return text;
  }

}
