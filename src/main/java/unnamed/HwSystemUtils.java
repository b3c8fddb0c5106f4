/*
 * Reads device build properties and opens system screens or web pages. getSystemProperty and
 * getSystemPropertyBoolean reach android.os.SystemProperties by reflection and return the caller's
 * default when the lookup or call fails. getDisplayId, getRealProductId, getMultiCustVersion and
 * getCustVersion combine several of those reads into one version string. getThemedUrl adds a
 * themeName query parameter chosen through ThemeUtils, and loadThemedUrl hands that result to a
 * SafeWebView. Caught failures are logged through Logger3 instead of being rethrown.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.secure.android.common.webview.SafeWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwSystemUtils {
   // Appends the current theme name to the url, before any fragment
   public static String getThemedUrl(Context context, String url) {
      if (TextUtils.isEmpty(url)) {
         Logger3.error("Util", "webview is null or url is empty", true);
         return "";
      } else {
         // The separator is & when the url already has a query, so page?x=1 gets &themeName=...,
         // and ? otherwise.
         String separator = "?";
         String[] queryParts = url.split("\\?");
         if (queryParts.length > 1) {
            separator = "&";
         }

         // With a '#', the parameter is inserted before the fragment so it stays in the query: in
         // dark mode a?b=1#top becomes a?b=1&themeName=dark#top.
         String[] fragmentParts = url.split("\\#");
         // Starts as the blue value because the blue branch does not reassign it; this variable
         // only feeds the log line. Dark mode is tested first, so it wins over a blue theme.
         String themeName = "themeName=blue";
         if (ThemeUtils.isDarkMode(context)) {
            StringBuilder darkBuilder;
            if (fragmentParts.length > 1) {
               darkBuilder = new StringBuilder();
               darkBuilder.append(fragmentParts[0]);
               darkBuilder.append(separator);
               darkBuilder.append("themeName=dark#");
               darkBuilder.append(fragmentParts[1]);
               url = darkBuilder.toString();
            } else {
               darkBuilder = new StringBuilder();
               darkBuilder.append(url);
               darkBuilder.append(separator);
               darkBuilder.append("themeName=dark");
               url = darkBuilder.toString();
            }

            themeName = "themeName=dark";
         } else if (ThemeUtils.isBlueTheme(context)) {
            StringBuilder blueBuilder;
            if (fragmentParts.length > 1) {
               blueBuilder = new StringBuilder();
               blueBuilder.append(fragmentParts[0]);
               blueBuilder.append(separator);
               blueBuilder.append("themeName=blue#");
               blueBuilder.append(fragmentParts[1]);
               url = blueBuilder.toString();
            } else {
               blueBuilder = new StringBuilder();
               blueBuilder.append(url);
               blueBuilder.append(separator);
               blueBuilder.append("themeName=blue");
               url = blueBuilder.toString();
            }
         } else {
            StringBuilder defaultBuilder;
            if (fragmentParts.length > 1) {
               defaultBuilder = new StringBuilder();
               defaultBuilder.append(fragmentParts[0]);
               defaultBuilder.append(separator);
               defaultBuilder.append("themeName=huawei#");
               defaultBuilder.append(fragmentParts[1]);
               url = defaultBuilder.toString();
            } else {
               defaultBuilder = new StringBuilder();
               defaultBuilder.append(url);
               defaultBuilder.append(separator);
               defaultBuilder.append("themeName=huawei");
               url = defaultBuilder.toString();
            }

            themeName = "themeName=huawei";
         }

         Logger3.info("Util", "url:" + url, false);
         Logger3.info("Util", "themeName:" + themeName, true);
         return url;
      }
   }

   // Reads a system property through the hidden SystemProperties class
   public static String getSystemProperty(String key, String defaultValue) {
      Class<?> propertiesClass = null;
      Method getMethod = null;

      try {
         // SystemProperties is not in the public SDK, so it is looked up by name; if the class or
         // its get(String, String) is missing, getMethod stays null and the default is returned.
         propertiesClass = Class.forName("android.os.SystemProperties");
         getMethod = propertiesClass.getDeclaredMethod("get", String.class, String.class);
      } catch (ClassNotFoundException | NoSuchMethodException e) {
         Logger3.error("Util", e.getClass().getSimpleName(), true);
      }

      if (getMethod != null) {
         try {
            // get is static, so invoke ignores the receiver argument; a failed call is logged and
            // also ends at the default.
            return (String) getMethod.invoke(propertiesClass, key, defaultValue);
         } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Logger3.error("Util", e.getClass().getSimpleName(), true);
         }
      }

      return defaultValue;
   }

   public static void openWifiSettings(Context context) {
      Logger3.info("Util", "settingNetwork", true);
      // Kept for the ActivityNotFoundException case; any other exception replaces it with its own
      // message.
      String message = "Exception android.settings.WIFI_SETTINGS";

      try {
         SafeIntent intent = new SafeIntent(new Intent());
         intent.setAction("android.settings.WIFI_SETTINGS");
         context.startActivity(intent);
         // Returning here skips the error log, which runs only after one of the catch blocks.
         return;
      } catch (ActivityNotFoundException e) {
         // the default message is logged below
      } catch (Exception e) {
         StringBuilder builder = new StringBuilder();
         builder.append("Exception ");
         builder.append(e.getMessage());
         message = builder.toString();
      }

      Logger3.error("Util", message, true);
   }

   public static void loadThemedUrl(Context context, SafeWebView webView, String url) {
      // getThemedUrl returns an empty string for an empty url, so the check below catches that
      // case as well as a null webView.
      url = getThemedUrl(context, url);
      if (webView != null && !TextUtils.isEmpty(url)) {
         webView.loadUrl(url);
      } else {
         Logger3.error("Util", "webview is null or url is empty", true);
      }
   }

   public static String getDisplayId() {
      // Both properties are read before the check; the first wins when it is non-empty, otherwise
      // the generic display id is returned, which may itself be empty.
      String huaweiDisplayId = getSystemProperty("ro.huawei.build.display.id", "");
      String displayId = getSystemProperty("ro.build.display.id", "");
      if (!TextUtils.isEmpty(huaweiDisplayId)) {
         return huaweiDisplayId;
      }

      return displayId;
   }

   public static String getMultiCustVersion() {
      boolean hasUpdateVersion = hasUpdateVersion();
      boolean isMultiCust = getSystemPropertyBoolean("ro.build.multicust", false);
      String systemVersion = getSystemProperty("ro.confg.hw_systemversion", "");
      // All three conditions must hold; otherwise the empty string tells callers such as
      // getCustVersion that no multi-cust version applies.
      if (hasUpdateVersion && isMultiCust && !"".equals(systemVersion)) {
         String version = systemVersion;
         // The suffix check only decides whether stripping happens, for example ABC_SYSTEM becomes
         // ABC; replace then removes every occurrence of either marker.
         if (systemVersion.endsWith("_SYSTEM") || systemVersion.endsWith("_system")) {
            version = systemVersion.replace("_SYSTEM", "").replace("_system", "");
         }

         return version;
      } else {
         return "";
      }
   }

   public static String getCustVersion() {
      // When FaqCommonUtils.isEmui50OrLater is true the real product id is used and the properties
      // below are not read.
      if (FaqCommonUtils.isEmui50OrLater()) {
         return getRealProductId();
      } else {
         String version = getDisplayId();
         String operatorId = getSystemProperty("ro.build.operator.id", "");
         String custId = getSystemProperty("ro.build.cust.id", "");
         String multiCustVersion = getMultiCustVersion();
         // Priority: multi-cust version, then cust id, then operator id, then the display id when
         // all three are empty; e.g. cust id X and operator id Y with no multi-cust version gives
         // X.
         if (!"".equals(multiCustVersion)) {
            version = multiCustVersion;
         } else if (!"".equals(custId)) {
            version = custId;
         } else if (!"".equals(operatorId)) {
            version = operatorId;
         }

         return version;
      }
   }

   public static String getRealProductId() {
      String productId = getSystemProperty("ro.build.product.real.id", "");
      return TextUtils.isEmpty(productId) ? getDisplayId() : productId;
   }

   public static boolean getSystemPropertyBoolean(String key, boolean defaultValue) {
      Class<?> propertiesClass = null;
      Method getBooleanMethod = null;

      try {
         propertiesClass = Class.forName("android.os.SystemProperties");
         getBooleanMethod = propertiesClass.getDeclaredMethod("getBoolean", String.class, boolean.class);
      } catch (ClassNotFoundException | NoSuchMethodException e) {
         Logger3.error("Util", e.getClass().getSimpleName(), true);
      }

      if (getBooleanMethod != null) {
         try {
            // The invoke result replaces defaultValue, so a failed lookup or call returns the
            // argument unchanged.
            defaultValue = (Boolean) getBooleanMethod.invoke(propertiesClass, key, defaultValue);
         } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            Logger3.error("Util", e.getClass().getSimpleName(), true);
         }
      }

      return defaultValue;
   }

   public static boolean hasUpdateVersion() {
      // True only when ro.build.update_version holds a non-empty value.
      return !TextUtils.isEmpty(getSystemProperty("ro.build.update_version", ""));
   }
}
