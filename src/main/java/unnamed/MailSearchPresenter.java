/*
 * Runs mail searches for one account and turns the results into highlighted text for a search
 * view. setSearchPattern either searches at once or hands the pattern to a debouncer, whose
 * callback calls searchMail with the stored searchKey. searchMail runs on the account's
 * folder-cache executor, fills three result lists and three counts, and then calls
 * refreshMailList, which sets highlight spans on each message and pushes one SearchResult to the
 * view. The highlight helpers all read the shared searchString, which searchMail sets and
 * clearSearch nulls, so highlighting can run only after a search has set it.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class MailSearchPresenter implements SearchContract {
    public SearchListener view;
    public final String accountAddress;
    /**
     * Store used by every query and count in searchMail, taken from the account's database manager
     * in the constructor.
     */
    public MessageDaoImp searchModel;
    /**
     * Each search replaces these lists with new ones; copy-on-write lists iterate over a snapshot,
     * so the loops in refreshMailList never throw ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<Message2> mAllList;
    public CopyOnWriteArrayList<Message2> mReceiverList;
    public CopyOnWriteArrayList<Message2> mSenderList;

    /**
     * Totals from separate count queries, not from the list sizes; they are passed to the view
     * together with the lists.
     */
    public int mAllCount;
    public int mReceiverCount;
    public int mSenderCount;
    /**
     * Pattern that the current lists and spans belong to; it is set inside searchMail's executor
     * task and nulled by clearSearch.
     */
    public String searchString;

    /**
     * Encoded form of the latest pattern, read by the debouncer callback when it fires.
     */
    public String searchKey;
    public Context context = AppContextHolder.getInstance().getAppContext();
    /**
     * Width in characters used by ellipsizeText: 32 when BaseUtil.isPad reports true, else 16.
     */
    public int maxSnippetLength;
    public final Debouncer debouncer;

    public MailSearchPresenter(SearchListener view, String accountAddress) {
        final MailResourceCenter tmpFAM = ManagerProvider.getSecondaryManager();
        final PetalMailDbManager tmpAA = tmpFAM.getAccountDbManager(accountAddress);
        this.searchModel = tmpAA.getContactStore();
        this.view = view;
        this.accountAddress = accountAddress;
        maxSnippetLength = BaseUtil.isPad(context) ? 32 : 16;
        debouncer = Debouncer.create();
        debouncer.addListener(new Debouncer.Listener() {
            @Override
            public void onDebounce(String searchPattern) {
                // The debounced pattern arrives as an argument, but the key is read from searchKey
                // at fire time, and setSearchPattern set it before submitting.
                searchMail(searchKey, searchPattern);
            }
        });
    }


    /**
     * Colours every case-insensitive occurrence of searchString in finalString; both strings are
     * upper-cased with the default locale so that indexOf ignores case. Example: searchString "ab"
     * in "xAbyab" gives spans 1–3 and 4–6.
     */
    public final SpannableString highlightKeyword(String finalString) {
        // An empty search returns an empty span, so the text is dropped rather than returned
        // without highlights.
        if (searchString.equals("")) {
            return new SpannableString("");
        }

        SpannableString content = new SpannableString(finalString);
        String upperString = finalString.toUpperCase(Locale.getDefault());
        String originSearch = searchString.toUpperCase(Locale.getDefault());
        int start = upperString.indexOf(originSearch);
        int length = searchString.length();

        while (start >= 0) {
            final int end = start + length;
            // Upper-casing can change the text length, for instance ß becomes SS, so an index
            // found in upperString can run past the end of finalString; the loop stops there.
            if (end > finalString.length()) {
                break;
            }
            content.setSpan(new ForegroundColorSpan(ActivityUtils.resolveOrDefault(context, ColorRes.petal_mail_color_search_str_bg)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts at the end of this match, so overlapping matches are skipped:
            // "aa" in "aaa" colours only 0–2.
            start = upperString.indexOf(originSearch, end);
        }

        return content;
    }


    /**
     * Blank or empty content becomes the parenthesised placeholder for retId. Otherwise, when the
     * match starts after the first character, the text is shortened by ellipsizeText to bring the
     * match into view, and the result is then highlighted.
     */
    public final SpannableString highlightSnippet(String content, int retId) {
        if (ObjectUtils.isEmpty(content) || content.trim().length() == 0) {
            return new SpannableString(formatCountText(retId));
        }
        int indexOfSearch = content.length();
        int matchIndex = content.toUpperCase(Locale.getDefault()).indexOf(searchString.toUpperCase(Locale.getDefault()));
        if (matchIndex > 0 && matchIndex < indexOfSearch) {
            content = ellipsizeText(content, matchIndex);
        }
        return highlightKeyword(content);
    }


    /**
     * Picks the address shown for the message's folder. A blank address becomes the no-recipients
     * placeholder, an address without searchString is returned plain, and otherwise the first
     * matching entry of the semicolon-separated list is highlighted.
     */
    public final SpannableString highlightAddress(Message2 message2) {

        String address = getDisplayAddress(message2);
        Logger3.log("MailSearchPresenter", "getHighlightAddress folderName " + message2.folder + ",address " + address,
                false);

        if (ObjectUtils.isEmpty(address) || address.trim().length() == 0) {
            Logger3.log("MailSearchPresenter", "getHighlightAddress address is null", true);
            return new SpannableString(formatCountText(StringIds.petal_mail_home_no_recipients));
        }
        if (!MailUtils.containsIgnoreCase(address, searchString)) {
            return new SpannableString(address);
        }
        return highlightRecipients(address.split(";"));
    }

    /**
     * Only the first recipient that contains searchString is returned and the rest are dropped. If
     * no single entry matches, for example when the match spans a semicolon as "a;b" does in
     * "a;b", the no-recipients placeholder is returned.
     */
    public final SpannableString highlightRecipients(String[] allRecipients) {
        for (String recipient : allRecipients) {
            if (MailUtils.containsIgnoreCase(recipient, searchString)) {
                return highlightKeyword(recipient);
            }
        }
        return new SpannableString(formatCountText(StringIds.petal_mail_home_no_recipients));
    }

    /**
     * fillMissingNicknames runs before any field is read. Sent and Drafts show the contact name,
     * File shows the peer address, and any other folder shows contentType.
     */
    public final String getDisplayAddress(Message2 message) {
        AddressNickUtils.fillMissingNicknames(message);
        switch (message.folder) {
            case "Sent":
            case "Drafts":
                return getContactName(message);
            case "File":
                return getPeerAddress(message);
            default:
                return message.contentType;
        }
    }

    /**
     * Wraps the resource text in parentheses: text X becomes "(X)".
     */
    public final String formatCountText(int id) {
        return "(" + MailUtils.getString(id) + ")";
    }

    /**
     * After this, the highlight methods dereference a null searchString, so refreshMailList must
     * not run again until searchMail sets a new pattern.
     */
    public void clearSearch() {
        Logger3.log("MailSearchPresenter", "clearSearchString", true);
        searchString = null;
    }

    @Override
    public void setSearchPattern(String searchPattern, boolean isNeedSearch) {
        final String key = SearchKeyEncoder.encode(searchPattern);
        if (!isNeedSearch && searchPattern.equals(searchString)) {
            Logger3.log("MailSearchPresenter", "setSearchPattern same par not search", true);
            refreshMailList();
            return;
        }

        Logger3.log("MailSearchPresenter", "setSearchPattern searchPattern " + searchPattern, false);
        searchKey = key;

        // search at once when the interval check passes, otherwise go through the debouncer
        if (ClickThrottle.updateAndCheckInterval(200L)) {
            Logger3.log("MailSearchPresenter", "setSearchPattern searchMail", true);
            searchMail(key, searchPattern);
        } else {
            debouncer.cancel();
            debouncer.submit(searchPattern);
        }
    }

    /**
     * Shortens text so that the match stays in view. With maxSnippetLength 16: length 40 with the
     * match at 5 gives "..." plus the 35 characters from index 5; length 40 with the match at 30
     * starts at min(24, 30) = 24 and shows the last 16 characters. Text of 8 characters or fewer
     * is returned unchanged.
     */
    public final String ellipsizeText(String inputString, int matchIndex) {
        int length = inputString.length();
        int start;

        if (length > maxSnippetLength) {
            // start at the match, but never later than needed to show the last maxSnippetLength characters
            start = length - matchIndex > maxSnippetLength
                ? matchIndex : Math.min(length - maxSnippetLength, matchIndex);
            inputString = "..." + inputString.substring(start);
        } else if (length > maxSnippetLength / 2) {
            start = Math.min(maxSnippetLength - length, matchIndex);
            inputString = "..." + inputString.substring(start);
        }
        return inputString;
    }

    /**
     * Falls back to uri when hint is null or empty.
     */
    public final String getContactName(Message2 message2) {
        return ObjectUtils.isEmpty(message2.hint) ? message2.uri : message2.hint;
    }

    public final String getPeerAddress(Message2 message2) {
        // When the sender normalizes to this account's own address, hint is shown; otherwise
        // contentType.
        if (accountAddress.equals(EmailUtils.normalizeAddress(message2.sender))) {
            return message2.hint;
        } else {
            return message2.contentType;
        }
    }

    /**
     * Recomputes the three spans of each message in all three lists with the current searchString,
     * then publishes the lists and counts together. The view is called on the calling thread,
     * which after a search is the executor thread.
     */
    public final void refreshMailList() {
        try {
            if (!ObjectUtils.isEmpty(mAllList)) {
                for (Message2 message2 : mAllList) {
                    message2.subjectSpan = highlightAddress(message2);
                    // Subject and preview both go through highlightSnippet; only the placeholder
                    // resource used for blank text differs.
                    message2.snippetSpan = highlightSnippet(message2.subject, StringIds.petal_mail_home_subjectless);
                    message2.bodySpan = highlightSnippet(message2.preview, StringIds.petal_mail_home_bodyless);
                }
            }
            if (!ObjectUtils.isEmpty(mReceiverList)) {
                for (Message2 message2 : mReceiverList) {
                    message2.subjectSpan = highlightAddress(message2);
                    message2.snippetSpan = highlightSnippet(message2.subject, StringIds.petal_mail_home_subjectless);
                    message2.bodySpan = highlightSnippet(message2.preview, StringIds.petal_mail_home_bodyless);
                }
            }
            if (!ObjectUtils.isEmpty(mSenderList)) {
                for (Message2 message2 : mSenderList) {
                    message2.subjectSpan = highlightAddress(message2);
                    message2.snippetSpan = highlightSnippet(message2.subject, StringIds.petal_mail_home_subjectless);
                    message2.bodySpan = highlightSnippet(message2.preview, StringIds.petal_mail_home_bodyless);
                }
            }
        } catch (Exception e) {
            // A failure while highlighting is only logged, so the view is still updated, and
            // messages not yet reached keep their earlier spans.
            Logger3.log("MailSearchPresenter", "setMailList " + e.getMessage(), true);
        }
        SearchResult.Builder searchResultBuilder = new SearchResult.Builder();
        searchResultBuilder.setAllMails(mAllList);
        searchResultBuilder.setAllCount(mAllCount);
        searchResultBuilder.setReceiverMails(mReceiverList);
        searchResultBuilder.setReceiverCount(mReceiverCount);
        searchResultBuilder.setSenderMails(mSenderList);
        searchResultBuilder.setSenderCount(mSenderCount);
        SearchResult result = searchResultBuilder.build();
        view.updateMailList(result);
    }


    /**
     * The queries and the refresh that follows run as a single task on the account's folder-cache
     * executor, not on the calling thread.
     */
    public final void searchMail(String searchKey, String searchPattern) {
        ManagerProvider.getSecondaryManager().getFolderCache(accountAddress).getExecutor().execute(() -> {
                // searchString is set before the lists are filled, so the refresh highlights with
                // the same pattern that produced them.
                searchString = searchPattern;
                mAllList = new CopyOnWriteArrayList<>(searchModel.searchMessagesInFolder(searchKey));
                mReceiverList = new CopyOnWriteArrayList<>(searchModel.searchMessagesByKeyword(searchKey));
                mSenderList = new CopyOnWriteArrayList<>(searchModel.searchMessagesByMode(searchKey));
                // The three counts use the same key with different type codes, passed through to
                // the store unchanged.
                mAllCount = searchModel.countMessagesByType(searchKey, 257);
                mReceiverCount = searchModel.countMessagesByType(searchKey, 258);
                mSenderCount = searchModel.countMessagesByType(searchKey, 259);
                Logger3.log("MailSearchPresenter", "searchMail  all size " + mAllList.size()
                                + ",mReceiverList size " + mReceiverList.size() + ",mSenderList size " + mSenderList.size(),
                        true);
                refreshMailList();
            });
    }
}
