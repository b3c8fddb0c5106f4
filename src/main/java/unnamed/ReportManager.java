/*
 * Turns account-scoped UI actions and maintenance data into AnalyticsEventBuilder events and hands
 * each one to the AnalyticsTracker for a country code. Operation events go through
 * reportOperation, which needs an address, a builder, the account's expImprove flag and a
 * non-empty country before it stamps the account hash id and country on the builder. Maintenance
 * events skip the flag check. reportMappedEvent first turns view ids, localized button labels and
 * folder names into event keys through a lazily built shared map, then takes the operation path.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that turns UI actions and maintenance data into analytics events and routes each one
 * to the AnalyticsTracker for the account's country.
 */
public class ReportManager {
    public static final String TAG = "nj0";

    /**
     * Created lazily by getInstance and shared by every caller after that.
     */
    public static ReportManager instance;

    /**
     * Captured from AppContextHolder when the singleton is constructed; the event map reads
     * localized labels through it.
     */
    public Context context = AppContextHolder.getInstance().getContext();

    /**
     * Null until the first reportMappedEvent call builds it, and unmodifiable after that.
     */
    public static Map<String, String> eventNames;

    /**
     * The synchronized method already holds the class lock, so the inner check under the same lock
     * repeats the outer one; either way the first call creates the single instance.
     */
    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * 返回country
     *
     * @param accountAddress 用户信息
     */
    public final String getCountryCode(String accountAddress) {
        // Resolution order: an empty address falls back to the AccountUtils code, a cached account
        // gives its registration country, and an unknown address also falls back.
        if (TextUtils.isEmpty(accountAddress)) {
            return AccountUtils.getCountryCode();
        }
        AccountCache accountInfo = AccountManager.getInstance().getAccountInfoByAddress(accountAddress);
        if (accountInfo != null) {
            return accountInfo.getRegCountry();
        }
        return AccountUtils.getCountryCode();
    }

    /**
     * 系统退出统计事件
     */
    public void reportAppExit() {
        Logger3.info(TAG, " onAppExitReport begin ", true);
        // Calls reportAll with 1 and then with 0, between the begin and end log lines.
        AnalyticsTracker.reportAll(1);
        AnalyticsTracker.reportAll(0);
        Logger3.info(TAG, " onAppExitReport end", true);
    }

    /**
     * 按key上报
     * @param accountAddress 账号的邮箱地址
     * @param key 操作key
     */
    public void reportOperationKey(String accountAddress, String key) {
        // Wraps the bare key in a new builder and sends it down the operation path with all of
        // that path's checks.
        AnalyticsEventBuilder builder = new AnalyticsEventBuilder(key);
        reportOperation(accountAddress, builder);
    }

    /**
     * maintenance上报
     * @param accountAddress maintenance邮箱地址
     * @param builder maintenance上报数据
     */
    public void reportMaintenance(String accountAddress, AnalyticsEventBuilder builder) {
        // Unlike reportOperation, this path has no empty-address guard and no expImprove check, so
        // an empty address resolves to the fallback country and still reports.
        String countryCode = getCountryCode(accountAddress);
        if (TextUtils.isEmpty(countryCode)) {
            return;
        }
        applyAccountInfo(builder, accountAddress);
        reportMaintenanceData(countryCode, builder);
    }

    /**
     * 运营数据上报
     * @param accountAddress 邮箱地址
     * @param builder 运营上报数据
     */
    public void reportOperation(String accountAddress, AnalyticsEventBuilder builder) {
        // This guard means isReportAllowed never sees an empty address on this path, so its
        // true-for-empty branch does not apply here.
        if (TextUtils.isEmpty(accountAddress)) {
            Logger3.warn(TAG, "accountAddress is empty", true);
            return;
        }
        if (builder == null) {
            Logger3.warn(TAG, "builder is null", true);
            return;
        }
        Logger3.info(TAG, " operationReport begin key: " + builder.getEndpoint(), true);
        if (!isReportAllowed(accountAddress)) {
            Logger3.warn(TAG, " no need report operation data for address:" +
                    AddressMasker.mask(accountAddress), true);
            return;
        }
        String countryCode = getCountryCode(accountAddress);
        if (StringUtils2.isEmpty(countryCode)) {
            Logger3.warn(TAG, "operationReport countryCode is empty!", true);
            return;
        }
        // The hash id and country code are written into the caller's builder, which is changed
        // before it is reported.
        applyAccountInfo(builder, accountAddress);
        AnalyticsTracker countryReporter = AnalyticsTracker.getTracker(countryCode);
        builder.setCountryCode(countryCode);
        countryReporter.report(builder);
    }

    /**
     * Leaves the request unchanged when no cached account matches the address, so events for
     * unknown addresses carry no hash id.
     */
    public final void applyAccountInfo(ApiRequest baseEventReport, String accountAddress) {
        AccountCache accountInfo = AccountManager.getInstance().getAccountInfoByAddress(accountAddress);
        if (accountInfo != null) {
            baseEventReport.setHashId(accountInfo.getServiceHashName());
        }
    }

    /**
     * 按控件id、按钮文字或文件夹名映射为事件key后上报
     */
    public void reportMappedEvent(String accountAddress, String key) {
        // Built on the first call. Text keys hold label strings resolved from the context at that
        // moment, and id keys are the decimal form of the resource ids.
        if (eventNames == null) {
            eventNames = Collections.unmodifiableMap(new HashMap<String, String>() {
                {
                    put(String.valueOf(IdRes.iv_write_email), "PETAL_MAIL_ENTRY_WRITE_MAIL");
                    put(String.valueOf(IdRes.iv_detail_delete), "PETAL_MAIL_CLICK_DELETE_MAIL");
                    put(String.valueOf(IdRes.iv_detail_transpond), "PETAL_MAIL_CLICK_FORWARD_MAIL");
                    put(String.valueOf(IdRes.iv_detail_more), "PETAL_MAIL_CLICK_MORE_MAIL");
                    put(String.valueOf(getContext(ReportManager.this).getString(StringIds.mail_refuse_accept)),
                            "PETAL_MAIL_CLICK_REFUSE_MAIL");
                    put(String.valueOf(getContext(ReportManager.this).getString(
                            StringIds.petal_mail_compose_reply_message)),
                            "PETAL_MAIL_CLICK_REPLY_MAIL");
                    put(String.valueOf(getContext(ReportManager.this).getString(
                            StringIds.petal_mail_compose_reply_all_message)),
                            "PETAL_MAIL_CLICK_REPLY_ALL");
                    put(String.valueOf(getContext(ReportManager.this).getString(
                            StringIds.petal_mail_detail_reply_with_attachment)),
                            "PETAL_MAIL_CLICK_REPLY_WITH_ATTACHMENT");
                    put(String.valueOf(getContext(ReportManager.this).getString(
                            StringIds.petal_mail_detail_reply_all_with_attachment)),
                            "PETAL_MAIL_CLICK_REPLY_ALL_WITH_ATTACHMENT");
                    put(String.valueOf(getContext(ReportManager.this).getString(
                            StringIds.petal_mail_detal_mark_as_spam)),
                            "PETAL_MAIL_CLICK_SPAM_MAIL");
                    put(String.valueOf(getContext(ReportManager.this).getString(
                            StringIds.petal_mail_detail_cancel_spam_title)),
                            "PETAL_MAIL_CLICK_CANCEL_SPAM_MAIL");
                    put(String.valueOf(IdRes.write_mail_send_btn), "PETAL_MAIL_CLICK_SEND_MAIL");
                    // All three contact buttons map to the same event key.
                    put(String.valueOf(IdRes.add_contacts_btn),
                            "PETAL_MAIL_CLICK_CHOOSE_CONTACT");
                    put(String.valueOf(IdRes.add_contacts_cc_btn),
                            "PETAL_MAIL_CLICK_CHOOSE_CONTACT");
                    put(String.valueOf(IdRes.add_contacts_bcc_btn),
                            "PETAL_MAIL_CLICK_CHOOSE_CONTACT");
                    put(String.valueOf(IdRes.toolbar_insert_attachment_img),
                            "PETAL_MAIL_CLICK_ADD_ATTACHMENT");
                    put(String.valueOf(IdRes.view_star_click), "PETAL_MAIL_HOME_CLICK_STAR");
                    // Folder keys match literally and case-sensitively: "Sent" yields
                    // PETAL_MAIL_ENTRY_SENT_FOLDER, but "sent" reports nothing.
                    put("INBOX", "PETAL_MAIL_ENTRY_INBOX_FOLDER");
                    put("Star", "PETAL_MAIL_ENTRY_STAR_FOLDER");
                    put("Drafts", "PETAL_MAIL_ENTRY_DRAFT_FOLDER");
                    put("Sent", "PETAL_MAIL_ENTRY_SENT_FOLDER");
                    put("File", "PETAL_MAIL_ENTRY_FILE_FOLDER");
                    put("Trash", "PETAL_MAIL_ENTRY_TRASH_FOLDER");
                    put("Spam", "PETAL_MAIL_ENTRY_SPAM_FOLDER");
                }
            });
        }
        // Unmapped keys are dropped silently. A mapped key, such as the send button id, becomes
        // PETAL_MAIL_CLICK_SEND_MAIL and goes through reportOperation with its permission and
        // country checks.
        if (eventNames.containsKey(key)) {
            reportOperation(accountAddress, new AnalyticsEventBuilder(eventNames.get(String.valueOf(key))));
        }
    }

    /**
     * maintenance上报
     * @param countryCode country
     * @param builder maintenance上报数据
     */
    public void reportMaintenanceData(String countryCode, AnalyticsEventBuilder builder) {
        // Returns with a warning when no tracker exists for the country; otherwise the builder
        // gets the country code and is reported.
        if (AnalyticsTracker.getTracker(countryCode) == null) {
            Logger3.warn(TAG, "maintenanceReport countryCode getInstance is null!", true);
            return;
        }
        AnalyticsTracker countryReporter = AnalyticsTracker.getTracker(countryCode);
        builder.setCountryCode(countryCode);
        countryReporter.report(builder);
    }

    /**
     * 是否开启统计
     *
     * @param accountAddress 用户邮箱地址
     * @return true or false
     */
    public final boolean isReportAllowed(String accountAddress) {
        // An empty address is allowed. A known account returns its expImprove flag, and an address
        // missing from the account map, or a missing map, is refused.
        if (StringUtils2.isEmpty(accountAddress)) {
            return true;
        }
        if (AccountManager.getInstance().getAllAccountInfo() != null
                && AccountManager.getInstance().getAllAccountInfo().get(accountAddress) != null) {
            return AccountManager.getInstance().getAllAccountInfo().get(accountAddress).isExpImproveStatus();
        }
        return false;
    }

    /**
     * Static accessor that the anonymous HashMap initializer uses to read this instance's context.
     */
    public static Context getContext(ReportManager reportManager) {
        return reportManager.context;
    }
}
