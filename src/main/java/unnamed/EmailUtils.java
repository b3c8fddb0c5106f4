/*
 * Helpers for an IMAP/SMTP mail client built on Jakarta Mail and jsoup. They search and fetch
 * messages from an open IMAP folder with short retry loops, pull a message's text and inline
 * attachments out of its MIME tree, and rewrite message HTML for display. The HTML path parses
 * with jsoup and turns plain-text URLs and addresses into anchors (linkifyText). It then adjusts
 * img sources by account type and, once inline parts are saved, swaps cid: references for local
 * file URLs. Static state is shared by every caller: the imageProxyUsed and webImageValid flags,
 * the lazily set accountManager, and a fair one-permit semaphore plus an id list that coordinate
 * draft work. Inline parts are looked up in the account's attachment store or saved on the
 * account's executor, with the caller blocking up to a minute for the save.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.content.FileProvider;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.smtp.SMTPTransport;

import jakarta.mail.BodyPart;
import jakarta.mail.FetchProfile;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.search.ReceivedDateTerm;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

public class EmailUtils {

    private static final String TAG = "EmailUtils";

    /**
     * One permit with fair ordering, so lockDraft and unlockDraft act as a mutex that lets draft
     * operations from different threads run one at a time in arrival order.
     */
    public static final Semaphore draftLock = new Semaphore(1, true);
    /**
     * Message ids kept free of duplicates and empty values by the three synchronized methods
     * below, which all lock on the class.
     */
    public static final List<String> draftFilterMessageIds = new ArrayList<>();
    /**
     * Set to false at the start of each HTML formatting pass and to true whenever an img source is
     * a web URL or a proxied URL. Being one static field, it describes the most recent pass by any
     * caller.
     */
    public static boolean imageProxyUsed = false;
    /**
     * Read by processImageSrc: while it is false, web image sources of accounts whose
     * load-external-images setting is on are cleared.
     */
    public static boolean webImageValid = false;
    /**
     * Filled lazily by formatHtmlContent; processImages calls it without a null check, so it must
     * be set before processImages runs.
     */
    public static AccountManager accountManager;

    /**
     * Searches the folder for messages received on or after the given date; comparison code 6 is
     * ComparisonTerm.GE. It tries up to three times, and a search that throws or finds nothing is
     * followed by a one-second sleep, also after the third try, so a full miss costs about three
     * seconds. The first non-empty result ends the loop. A folder that is not open gives an empty
     * array; otherwise the last search result is returned.
     */
    public static Message[] fetchByReceivedDate(String accountEmail, RealImapFolder folder, Date date) {
        Message[] messages = new Message[0];
        if (!isFolderOpen(folder.getImapFolder())) {
            Logger3.error(TAG, "fetchMessageDigestByReceivedDateTerm is not valid folder.", true);
            return messages;
        }
        if (date == null) {
            Logger3.info(TAG, "fetchMessageDigestByReceivedDateTerm receivedDate is null.", true);
            // With no date the search asks for messages from now on, and IMAP date searches
            // compare whole days, so anything received today can match.
            date = new Date(System.currentTimeMillis());
        }
        ReceivedDateTerm receivedDateTerm = new ReceivedDateTerm(6, date);
        for (int n = 3; n > 0; n--) {
            try {
                messages = folder.getImapFolder().search(receivedDateTerm);
                Logger3.info(TAG, "fetchMessageDigestByReceivedDateTerm the size: " + (messages == null ? 0 : messages.length), true);
                // The first slot is checked as well, so a result whose first entry is null counts
                // as a miss and is retried.
                if (messages != null && messages.length > 0 && messages[0] != null) {
                    Logger3.info(TAG, "fetchMessageDigestByReceivedDateTerm break", true);
                    break;
                }
            } catch (MessagingException e) {
                Logger3.error(TAG, "fetchMessageDigestByReceivedDateTerm MessagingException: " + e.getMessage(), true);
            }
            try {
                // The interrupt is logged and the loop goes on to the next try.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger3.error(TAG, "fetchMessageDigestByReceivedDateTerm InterruptedException:" + e.getMessage(), true);
            }
        }
        return messages;
    }

    /**
     * Resolves UIDs to messages without fetching any of their data. A closed folder or an empty
     * UID list gives an empty array, and any exception is logged and also gives an empty array.
     */
    public static Message[] getMessagesByUid(RealImapFolder folder, long[] uids) {
        Message[] messages = new Message[0];
        if (!isFolderOpen(folder.getImapFolder()) || ObjectUtils.isEmpty(uids)) {
            return messages;
        }
        try {
            return folder.getImapFolder().getMessagesByUID(uids);
        } catch (MessagingException e) {
            Logger3.error(TAG, "MessagingException occurred, " + e.getMessage(), true);
        } catch (Exception e) {
            Logger3.error(TAG, "Exception occurred, " + e.getMessage(), true);
        }
        return messages;
    }

    /**
     * Null-safe open check used as the guard by the fetch helpers here that take a folder and
     * validate it.
     */
    public static boolean isFolderOpen(Folder folder) {
        return folder != null && folder.isOpen();
    }

    /**
     * Walks serverMessages from index count-1 down to 0, from the last search result toward the
     * first. It adds each message received strictly before time until oneRoundMessage holds offset
     * entries. Messages whose date is missing or throws are skipped. Example: count 5, offset 2,
     * and indexes 4 and 3 both earlier than time: both are added and the loop stops before index
     * 2.
     */
    public static void collectEarlyMessages(long time, int offset, Message[] serverMessages, List<Message> oneRoundMessage, int count) {
        for (int i = count - 1; i >= 0 && oneRoundMessage.size() < offset; i--) {
            Date receiveDate = null;
            try {
                Message curMessage = serverMessages[i];
                receiveDate = curMessage.getReceivedDate();
            } catch (Exception e) {
                Logger3.error(TAG, "MessagingException " + e.getMessage(), true);
            }
            if (receiveDate != null && receiveDate.getTime() < time) {
                oneRoundMessage.add(serverMessages[i]);
            }
        }
    }

    /**
     * Searches for messages received on or before the day of time; code 1 is ComparisonTerm.LE.
     * When more than offset messages match, it keeps at most offset of those received strictly
     * earlier than time, taken from the end of the result. With offset or fewer matches, the whole
     * search result is returned unfiltered. An empty result comes back as is, and search
     * exceptions propagate to the caller.
     */
    public static Message[] fetchEarlyMessages(IMAPFolder imapFolder, long time, int offset) throws MessagingException {
        Message[] serverMessages = imapFolder.search(new ReceivedDateTerm(1, new Date(time)));
        if (ObjectUtils.isEmpty(serverMessages)) {
            Logger3.info(TAG, "fetchMessageDigestEarlyByTime serverMessages is empty", true);
            return serverMessages;
        }
        List<Message> oneRoundMessage = new ArrayList<>();
        int count = serverMessages.length;
        if (count > offset) {
            collectEarlyMessages(time, offset, serverMessages, oneRoundMessage, count);
            Logger3.info(TAG, "fetchMessageDigestEarlyByTime oneRoundMessage size " + oneRoundMessage.size(), true);
            return oneRoundMessage.toArray(new Message[0]);
        }
        Logger3.info(TAG, "fetchMessageDigestEarlyByTime serverMessages size " + serverMessages.length, true);
        return serverMessages;
    }

    /**
     * Resolves UIDs to messages, then prefetches UID, headers, content info, envelope and flags
     * for all of them in one fetch call, so later reads of those fields can use the prefetched
     * data. If the prefetch throws, the messages already resolved are still returned, only without
     * that data.
     */
    public static Message[] fetchMessagesByUid(IMAPFolder folder, long[] uids) {
        Message[] messages = new Message[0];
        if (!isFolderOpen(folder) || ObjectUtils.isEmpty(uids)) {
            return messages;
        }
        try {
            messages = folder.getMessagesByUID(uids);
            FetchProfile fp = new FetchProfile();
            fp.add(UIDFolder.FetchProfileItem.UID);
            fp.add(IMAPFolder.FetchProfileItem.HEADERS);
            fp.add(FetchProfile.Item.CONTENT_INFO);
            fp.add(FetchProfile.Item.ENVELOPE);
            fp.add(FetchProfile.Item.FLAGS);
            folder.fetch(messages, fp);
        } catch (MessagingException e) {
            Logger3.error(TAG, "MessagingException occurred, " + e.getMessage(), true);
        } catch (Exception e) {
            Logger3.error(TAG, "Exception occurred, " + e.getMessage(), true);
        }
        return messages;
    }

    /**
     * Tries to fetch the single message whose UID equals uidNext, with the same three tries and
     * one-second sleeps as fetchByReceivedDate. A non-positive uidNext is replaced by the folder's
     * UIDNEXT, the UID the server will give the next message to arrive, so in that case the loop
     * waits up to about three seconds for that message to appear.
     */
    public static Message[] fetchByUidNext(String accountEmail, RealImapFolder folder, long uidNext) {
        Message[] messages = new Message[0];
        if (!isFolderOpen(folder.getImapFolder())) {
            Logger3.error(TAG, "fetchMessageDigestByUIDNext is not valid folder.", true);
            return messages;
        }
        if (uidNext <= 0) {
            Logger3.info(TAG, "fetchMessageDigestByUIDNext uidNext <= 0", true);
            try {
                uidNext = folder.getImapFolder().getUIDNext();
            } catch (MessagingException e) {
                Logger3.error(TAG, "fetchMessageDigestByUIDNext getUIDNext MessagingException: " + e.getMessage(), true);
            }
        }
        // Without a usable UIDNEXT, fall back to a search by received date
        if (uidNext <= 0) {
            return fetchByReceivedDate(accountEmail, folder, new Date(System.currentTimeMillis()));
        }
        for (int n = 3; n > 0; n--) {
            try {
                long[] singleRoundUid = {uidNext};
                messages = folder.getImapFolder().getMessagesByUID(singleRoundUid);
                Logger3.info(TAG, "fetchMessageDigestByUIDNext the size: " + (messages == null ? 0 : messages.length), true);
                // One UID is asked for, so the array has one slot; a null slot means the server
                // had no message with that UID yet, which counts as a miss.
                if (messages != null && messages[0] != null) {
                    Logger3.info(TAG, "fetchMessageDigestByUIDNext break", true);
                    break;
                }
            } catch (MessagingException e) {
                Logger3.error(TAG, "fetchMessageDigestByUIDNext MessagingException: " + e.getMessage(), true);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger3.error(TAG, "fetchMessageDigestByUIDNext InterruptedException:" + e.getMessage(), true);
            }
        }
        return messages;
    }

    /**
     * Prefetches envelope, all headers and content info for one message in a single fetch;
     * failures propagate to the caller.
     */
    public static void fetchHeaders(IMAPMessage msg, IMAPFolder remoteFolder) throws MessagingException {
        FetchProfile fetchProfile = new FetchProfile();
        fetchProfile.add(FetchProfile.Item.ENVELOPE);
        fetchProfile.add(IMAPFolder.FetchProfileItem.HEADERS);
        fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
        remoteFolder.fetch(new Message[]{msg}, fetchProfile);
    }

    /**
     * Rewrites the document's text nodes in place, wrapping email addresses and web, mailto or
     * xmpp URLs in anchor elements. The pattern joins the platform's email and web-URL patterns,
     * with the web pattern's scheme group swapped so that http, https or xmpp: are accepted. A
     * text node with at least one match is rebuilt as HTML in a buffer, inserted before the node,
     * and the node is emptied. Nodes without a match are left untouched.
     */
    public static void linkifyText(final Document message) {
        final Pattern p = Pattern.compile("(((?i:mailto):)?" + Patterns.EMAIL_ADDRESS.pattern()
                + ")|" + Patterns.WEB_URL.pattern().replace("(?i:http|https|rtsp)://", "(((?i:http|https)://)|((?i:xmpp):))"));
        NodeTraversor.traverse(new NodeVisitor() {
            // Counts anchors created over the whole traversal, not per node. Once it reaches 250,
            // later nodes are skipped and the rest of the current node's text is copied without
            // links.
            public int count = 0;

            @Override
            public void head(Node node, int depth) {
                if (count >= 250 || !(node instanceof TextNode)) {
                    return;
                }
                final TextNode textCurContentNode = (TextNode) node;
                // Entities are decoded so the regex sees real characters; each copied segment is
                // HTML-encoded again before it goes into the buffer, because the buffer is
                // inserted as markup.
                String decodeWholeText = Parser.unescapeEntities(textCurContentNode.getWholeText(), false);
                if (TextUtils.isEmpty(decodeWholeText)) {
                    return;
                }

                Matcher m = p.matcher(decodeWholeText);
                StringBuffer buffer = new StringBuffer();
                int start = 0;
                if (m.find()) {
                    // There are links, split into pieces.
                    while (true) {
                        // unpack flags for the current combination of parent nodes
                        boolean[] flags = getLinkImageFlags(textCurContentNode.parent());
                        boolean ignoringLink = flags[0];
                        boolean ignoringImgTag = flags[1];
                        String result = m.group();
                        boolean isEmailAddress = false;
                        int matchStart = m.start();
                        int matchEnd = m.end();
                        // A match counts as an address when it has an @ and no colon, so
                        // mailto:x@y and URLs with a user part before the host are not treated as
                        // addresses.
                        if (result.contains("@") && !result.contains(":")) {
                            isEmailAddress = true;
                        }
                        boolean isRegularLink = containsHttpLink(result);
                        if (isEmailAddress) {
                            String[] pReg = findRegexMatch(result, "[a-zA-Z0-9\\._-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+");
                            // With no strict match, the text is handled as a possible URL instead
                            // of an address.
                            if (ObjectUtils.isEmpty(pReg)) {
                                isEmailAddress = false;
                            } else {
                                if (!result.equalsIgnoreCase(pReg[0])) {
                                    matchStart = m.start() + result.indexOf(pReg[0]);
                                    matchEnd = matchStart + pReg[0].length();
                                    result = pReg[0];
                                }
                            }
                        }
                        // Matches that are neither addresses nor http/www links, and any match
                        // holding CJK ideographs, are searched again by LinkMatch from start, the
                        // end of the previous link. That search may replace both the text and its
                        // span with a tighter URL.
                        if ((!isEmailAddress && !isRegularLink) || containsChinese(result)) {
                            LinkMatch urlMatch = new LinkMatch(decodeWholeText, start, result, matchStart, matchEnd);
                            urlMatch.findUrl();
                            result = urlMatch.getUrl();
                            matchStart = urlMatch.getStart();
                            matchEnd = urlMatch.getEnd();
                        }
                        Logger3.info(TAG, "Web url=" + result + " " + matchStart + "..." + matchEnd + "/" + decodeWholeText.length() + " linked=" + ignoringLink
                                + " isImg=" + ignoringImgTag + " email=" + isEmailAddress + " count=" + count, false);
                        // Text up to matchEnd is copied unchanged when no link is wanted; the else
                        // branch copies only up to matchStart and then adds the anchor.
                        if (ignoringLink || ignoringImgTag || !(isEmailAddress || isWebUrl(result))) {
                            // Inside a link or <img> tag, or not a usable link: keep the text as it is.
                            buffer.append(TextUtils.htmlEncode(decodeWholeText.substring(start, matchEnd)));
                            Logger3.info(TAG, "donot need add <a> , buffer " + buffer.toString(), false);
                        } else {
                            buffer.append(TextUtils.htmlEncode(decodeWholeText.substring(start, matchStart)));
                            Element link = message.createElement("a");
                            String value = result;
                            if (value.startsWith("www.") && !value.startsWith("http://") && !value.startsWith("https://")) {
                                value = "http://" + value;
                            }
                            // Addresses get a mailto: prefix in href; URLs keep their own scheme.
                            link.attr("href", (isEmailAddress ? "mailto:" : "") + value);
                            link.text(result);
                            Logger3.info(TAG, link.tagName() + " " + link.toString(), false);
                            buffer.append(link.toString());
                            count++;
                        }
                        // This m.find() also moves the matcher to the next match for the next
                        // pass. When count has reached 250 it is skipped by short-circuit, and the
                        // remaining text is copied without links.
                        if (count >= 250 || !m.find()) {
                            // Add everything from the end of the last link to the end of the string.
                            buffer.append(TextUtils.htmlEncode(decodeWholeText.substring(matchEnd)));
                            // before() parses the buffer as HTML, so the text and anchors become
                            // siblings ahead of the node; emptying the node keeps the text from
                            // appearing twice.
                            textCurContentNode.before(buffer.toString());
                            textCurContentNode.text("");
                            return;
                        }
                        // The next copied segment starts where this link or kept text ended.
                        start = matchEnd;
                    }
                }
            }

            @Override
            public void tail(Node node, int depth) {
            }
        }, message);
    }

    /**
     * Appends a marker suffix to every img source that starts with http, https or www, and sets
     * the proxy flag; restoreImageLinks removes the same suffix. Sources that absUrl cannot
     * resolve come back empty and are skipped.
     */
    public static void markInvalidImages(Elements imageNodes) {
        for (Element imgNode : imageNodes) {
            String imageWeb = imgNode.absUrl("src");
            if (ObjectUtils.isEmpty(imageWeb)) {
                continue;
            }
            if (isWebUrl(imageWeb)) {
                imageWeb = imageWeb + "/Imge_Invalid#";
                imgNode.attr("src", imageWeb);
                setImageProxyUsed(true);
                Logger3.info(TAG, "mailFormat webImagePath  ", false);
            }
        }
    }

    /**
     * Reverses markInvalidImages by removing the marker suffix from web image sources. A web
     * source without the marker is still written back, in its absolute form.
     */
    public static void restoreImageLinks(Elements imageNodes) {
        for (Element imgNode : imageNodes) {
            String imageWeb = imgNode.absUrl("src");
            if (ObjectUtils.isEmpty(imageWeb)) {
                continue;
            }
            if (isWebUrl(imageWeb)) {
                if (imageWeb.contains("/Imge_Invalid#")) {
                    imageWeb = imageWeb.replace("/Imge_Invalid#", "");
                }
                imgNode.attr("src", imageWeb);
                Logger3.info(TAG, "mailImageLinkBack webImagePath ", false);
            }
        }
    }

    /**
     * Image handling for the account type processImages routes here. A visible web image that is
     * not yet proxied has its source replaced by the proxy URL from getGlobalHostUrl; images with
     * a width or height of 0 are not proxied. Any other non-empty source is cleared unless it
     * starts with the local image prefix or holds cid:, which keeps saved inline parts working.
     * Example: a source that already holds the proxy path fails the first test, is cleared by the
     * second unless local or cid:, and still sets the flag through the last check.
     */
    public static void fixWebImageSrc(String accountEmail, Element imgNode, String imageWeb) {
        if (!ObjectUtils.isEmpty(imageWeb) && isWebUrl(imageWeb)
                && !imageWeb.contains("/mail-service/v1/proxy/userContent") && isImageDisplayable(imgNode)) {
            Logger3.info(TAG, " mailFormat webImagePath", false);
            imageWeb = getGlobalHostUrl(imageWeb, accountEmail);
            imgNode.attr("src", imageWeb);
        } else if (!ObjectUtils.isEmpty(imageWeb) && !isProxyImageUrl(imageWeb) && !imageWeb.contains("cid:")) {
            imgNode.attr("src", "");
        }
        if (!ObjectUtils.isEmpty(imageWeb) && imageWeb.contains("/mail-service/v1/proxy/userContent")) {
            setImageProxyUsed(true);
        }
    }

    /**
     * Handles the other account type. It reads the account's load-external-images setting from the
     * primary manager's cache, and a missing account counts as off.
     */
    public static void processImageSrc(String accountEmail, Element imgNode, String imageWeb) {
        boolean loadExtImg = false;
        AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getAccountInfoByAddress(accountEmail);
        if (!ObjectUtils.isEmpty(curAccountSp)) {
            loadExtImg = curAccountSp.isLoadExtImg();
        } else {
            Logger3.error(TAG, "curAccountSp is null.", true);
        }

        // Clear the source of a web image when the account flag is set and web images are not allowed yet
        if (loadExtImg && !ObjectUtils.isEmpty(imageWeb) && isWebUrl(imageWeb) && !isWebImageValid()) {
            imgNode.attr("src", "");
        }
        // The flag is set for every web source, including one just cleared, because imageWeb still
        // holds the old value.
        boolean proxyUsed = !ObjectUtils.isEmpty(imageWeb) && isWebUrl(imageWeb);
        if (proxyUsed) {
            setImageProxyUsed(true);
        }
    }

    /**
     * Picks, per account, between the proxy rewrite and the setting-based handling for each img,
     * passing its absolute source.
     */
    public static void processImages(Elements imageNodes, String accountEmail) {
        for (Element imgNode : imageNodes) {
            String imageWeb = imgNode.absUrl("src");
            if (accountManager.isPetalMailAccount(accountEmail)) {
                fixWebImageSrc(accountEmail, imgNode, imageWeb);
            } else {
                processImageSrc(accountEmail, imgNode, imageWeb);
            }
        }
    }

    /**
     * Only an exact attribute value of 0 hides an image; values such as 0px, or an empty
     * attribute, count as displayable.
     */
    public static boolean isImageDisplayable(Element imgNode) {
        if (imgNode.hasAttr("width") && "0".equals(imgNode.attr("width"))) {
            return false;
        }
        if (imgNode.hasAttr("height") && "0".equals(imgNode.attr("height"))) {
            return false;
        }
        return true;
    }

    /**
     * Runs the display pipeline on one HTML body: strip NUL characters, parse with jsoup, linkify
     * text, reset the proxy flag, then process images by account type. Empty input gives null and
     * a cleared flag. If parsing or processing throws, including OutOfMemoryError, the original
     * HTML is returned unchanged.
     */
    public static String formatHtmlContent(String html, String accountEmail) {
        if (TextUtils.isEmpty(html)) {
            Logger3.error(TAG, "mailAddressFormat param html is null", true);
            setImageProxyUsed(false);
            return null;
        }

        try {
            if (ObjectUtils.isEmpty(accountManager)) {
                accountManager = ManagerProvider.getPrimaryManager();
            }
            long start = System.currentTimeMillis();
            Document message = Jsoup.parse(html.replace("\0", ""));
            linkifyText(message);
            // Reset after linkifyText and before image handling, so the flag reflects only this
            // body's images.
            setImageProxyUsed(false);
            Elements imageNodes = message.getElementsByTag("img");
            processImages(imageNodes, accountEmail);

            long end = System.currentTimeMillis();
            Logger3.info(TAG, "mailFormat time " + (end - start), false);
            // Every &amp; from jsoup's output becomes a bare &, in attribute values and text
            // alike. Example: href="a?x=1&amp;y=2" becomes href="a?x=1&y=2".
            return message.html().replaceAll("&amp;", "&");
        } catch (OutOfMemoryError error) {
            Logger3.error(TAG, "mailFormat OutOfMemoryError " + error.getMessage(), true);
        } catch (Exception e) {
            Logger3.error(TAG, "mailFormat Exception " + e.getMessage(), true);
        }
        return html;
    }

    /**
     * Estimates a decoded size from a base64 transfer size. It subtracts two characters for each
     * full 78-character line (76 data characters plus CRLF under MIME), scales by 3/4 because four
     * base64 characters carry three bytes, then subtracts 1. Example: 1000 gives floor(12.82)=12
     * lines, 12*76+64=976, 976*3/4=732, result 731. For -1, which getSize returns when the size is
     * unknown, the result is -0.25, which buildEntityAttachment clamps to 0.
     */
    public static float wrapFloat(float value) {
        float secondStep = value / 78f;
        secondStep = (float) Math.floor(secondStep);
        float wrapWidth = secondStep * 76f + (value - secondStep * 78f);
        float minus = wrapWidth * 3f;
        wrapWidth = minus / 4f;
        return wrapWidth - 1f;
    }

    /**
     * Builds the attachment record for one body part and, for an inline part that the body
     * references, loads or saves its data. Returns null when no file name can be found. The
     * contentId argument also serves as the record's message id, and status as its position. Any
     * exception on the way, including a timed-out save, is logged and rethrown as a
     * MessagingException with a fixed message.
     */
    public static EntityAttachment buildEntityAttachment(String accountEmail, BodyPart part, String contentId, int status,
            String finalContent, boolean isLoadFinish) throws MessagingException {
        Logger3.info(TAG, "buildEntityAttachment begin ...", true);
        String fileName = getAttachmentFileName(part, part.getFileName(), part.getDisposition());
        if (ObjectUtils.isEmpty(fileName)) {
            Logger3.info(TAG, "buildEntityAttachment fileName is null ...", true);
            return null;
        }
        EntityAttachment entityAttachment;
        try {
            Logger3.info(TAG, "buildEntityAttachment fileName ..." + fileName, false);
            // Decodes MIME encoded-word names into plain text before the name is normalized.
            String decodedName = MimeUtility.decodeText(fileName);
            // Normalize the name against the root (the app's working directory on a device) and
            // strip path separators
            String safeName = new File("/", decodedName).getCanonicalPath().replace("/", "");
            // getSize reports the encoded size, so wrapFloat estimates the decoded size; a
            // negative estimate is clamped to 0.
            Float fileSize = wrapFloat(part.getSize());
            if (fileSize < 0.0F) {
                fileSize = 0.0F;
            }
            String cidStr = getPartCid(part);
            Logger3.info(TAG, "buildEntityAttachment fileSize ..." + fileSize, true);
            EntityAttachment.Builder builder = EntityAttachment.newBuilder();
            builder.withSize(fileSize.longValue());
            builder.withName(safeName.replace("\\", ""));
            // The remote URL starts empty and later receives the saved file path once the inline
            // data is stored.
            builder.withRemoteUrl("");
            builder.withMimeType(AttachmentDownloader.getMimeType(safeName));
            builder.withInline(false);
            builder.withContentId(contentId);
            builder.withStatus(status);
            // The local path first holds the cid. setAttachmentPath then clears it when the body
            // does not mention that cid, and loadCidAttachment returns early on an empty path, so
            // this order must stay.
            builder.withLocalPath(cidStr);
            entityAttachment = builder.build();
            // The stores key attachments by message id and position (message_id, att_index).
            entityAttachment.setMessageId(contentId);
            entityAttachment.setPosition(status);
            setAttachmentPath(finalContent, entityAttachment, cidStr);
            loadCidAttachment(part, isLoadFinish, entityAttachment, accountEmail);
        } catch (Exception e) {
            Logger3.error(TAG, "buildEntityAttachment Get attachment path error ." + e.getMessage(), true);
            throw new MessagingException("Get attachment path error .");
        }
        Logger3.info(TAG, "buildEntityAttachment finish..", true);
        return entityAttachment;
    }

    /**
     * Turns a MIME part's Content-ID into a cid: reference as used in HTML sources. Example:
     * <img1@host> becomes cid:img1@host; a value without both brackets is used as it is. Non-MIME
     * parts and parts without a Content-ID give an empty string.
     */
    public static String getPartCid(BodyPart part) throws MessagingException {
        if (part != null && part instanceof MimeBodyPart) {
            String contentId = ((MimeBodyPart) part).getContentID();
            if (ObjectUtils.isEmpty(contentId)) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            builder.append("cid:");
            // Drop the angle brackets around the Content-ID
            if (contentId.startsWith("<") && contentId.endsWith(">")) {
                contentId = contentId.substring(1, contentId.length() - 1);
            }
            String cid = builder.append(contentId).toString();
            Logger3.info(TAG, "cid = " + cid, false);
            return cid;
        }
        return "";
    }

    /**
     * Example: no disposition, a null file name and the content type image/png; name=a.png give
     * a.png. Everything after the first name= is taken, up to a later name= if any, so quotes and
     * any following parameters stay in the name.
     */
    public static String getAttachmentFileName(BodyPart part, String fileName, String disposition) throws MessagingException {
        // Without a usable disposition and file name, take the name from the content type
        return (disposition == null || !disposition.equals("attachment") && !disposition.equals("inline")) && fileName == null
                && part.getContentType().contains("name=") ? part.getContentType().split("name=")[1] : fileName;
    }

    /**
     * Reads the decoded subject and falls back to the raw Subject header only when getSubject
     * throws. The fallback decodes the first header value itself and, if that decoding throws,
     * returns the raw header text. An absent subject gives an empty string, and a successful first
     * read never reaches the fallback, even when it is empty.
     */
    public static String getSubject(MimeMessage message) {
        String subject = "";
        String rawSubject = "";
        try {
            rawSubject = message.getSubject();
            if (!ObjectUtils.isEmpty(rawSubject)) {
                subject = MimeUtility.decodeText(rawSubject);
            }
            return subject;
        } catch (Exception e) {
            // fall back to the raw header below
        }
        try {
            rawSubject = message.getHeader("Subject", null);
            if (!ObjectUtils.isEmpty(rawSubject)) {
                subject = MimeUtility.decodeText(rawSubject);
            }
        } catch (Exception e) {
            Logger3.error(TAG, "getSubject MessagingException:" + e.getMessage(), true);
            subject = rawSubject;
        }
        return subject;
    }

    public static String getGlobalHostUrl(String webUrl, String accountEmail) {
        try {
            webUrl = URLEncoder.encode(webUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger3.error(TAG, "UnsupportedEncodingException " + e.getMessage(), true);
        }

        String postfixHost = "/mail-service/v1/proxy/userContent";
        String hostUrl = GrsUrlManager.getInstance().getDefaultAccountDomainUrl(accountEmail) + postfixHost;
        String globalHostUrl = hostUrl + "?" + "clientId=" + BaseUtil.getAppId(AppContextHolder.getInstance().getContext())
                + "&version=" + "40410" + "&cVersion=" + BaseUtil.getPetalMailTag(AppContextHolder.getInstance().getContext())
                + "&" + "t=i&url=" + webUrl;
        Logger3.info(TAG, "getGlobalHostUrl globalHostUrl = " + globalHostUrl, false);
        return globalHostUrl;
    }

    /**
     * Marks one message read locally, stores the SEEN flag for it in the account's database, then
     * queues the matching server action from that database. A null message does nothing.
     */
    public static void updateMessageFlags(Message2 message, String accountEmail) {
        if (message == null) {
            return;
        }
        message.setRead(true);
        List<Message2> messageDigests = new ArrayList<>();
        messageDigests.add(message);
        MessageDaoImp messageDao = ManagerProvider.getSecondaryManager().getAccountDbManager(accountEmail).getContactStore();
        messageDao.updateMessageFlags(messageDigests, jakarta.mail.Flags.Flag.SEEN);
        // The body is read with peek, so the server learns of the read only from this queued action;
        // until it has run, the sync keeps the local flag instead of the server's unread one.
        ManagerProvider.getSecondaryManager().getTaskCenter(accountEmail).runOfflineActionFromDb(messageDigests, 769, null);
    }

    /**
     * Acts only for a declared ISO-8859-1 charset, compared case-insensitively. It re-encodes the
     * string to ISO-8859-1 bytes and decodes them as UTF-8, recovering UTF-8 text that was read as
     * Latin-1. Example: the two characters Ã and © become the bytes C3 A9, which decode to é.
     * Other charsets, a null object or a failed conversion return the object unchanged. When the
     * charset matches, the object must be a String.
     */
    public static Object convertCharset(Object object, String charset) {
        if ((object != null) && !TextUtils.isEmpty(charset) && StandardCharsets.ISO_8859_1.toString().equalsIgnoreCase(charset)) {
            String value = (String) object;
            try {
                byte[] bytes = value.getBytes(charset);
                return new String(bytes, "UTF-8");
            } catch (Exception e) {
                Logger3.error(TAG, "getMailContentByCharset Exception " + e.getMessage(), true);
            }
        }
        return object;
    }

    /**
     * Walks a part's MIME tree depth first and appends text bodies to the two builders in content,
     * which must already exist under the keys text/plain and text/html. A text part whose content
     * type contains name anywhere is treated as a file and skipped. Multipart children are visited
     * in order, so several text parts of one type are concatenated. Nested messages are walked
     * through their content, except attached ones as noted below, and other types add nothing.
     */
    public static void setMailContent(Part part, HashMap<String, StringBuilder> content) throws MessagingException, IOException {
        Logger3.info(TAG, "setMailContent start", true);
        int count;
        if (ObjectUtils.isEmpty(content)) {
            return;
        }

        long startTime = System.currentTimeMillis();
        Object content1;
        boolean isContainName;
        String contentType = part.getContentType();
        long endTime = System.currentTimeMillis();
        Logger3.info(TAG, "time-consuming get content type : " + (endTime - startTime) + "ms", false);
        // Any occurrence counts, so both name= and filename= parameters mark the part as a file.
        int nameIndex = contentType.indexOf("name");
        if (nameIndex != -1) {
            isContainName = true;
        } else {
            isContainName = false;
        }
        if (part.isMimeType("text/plain") && !isContainName) {
            // The declared charset decides whether convertCharset repairs text that was decoded as
            // Latin-1.
            String charset = getCharset(contentType);
            content1 = convertCharset(part.getContent(), charset);
            content.get("text/plain").append(content1);
        } else if (part.isMimeType("text/html") && !isContainName) {
            String charset = getCharset(contentType);
            content1 = convertCharset(part.getContent(), charset);
            content.get("text/html").append(content1);
        } else if (part.isMimeType("multipart/*")) {
            Multipart multiPart = (Multipart) part.getContent();
            count = multiPart.getCount();
            for (int i = 0; i < count; i++) {
                setMailContent(multiPart.getBodyPart(i), content);
            }
        } else if (part.isMimeType("message/rfc822")) {
            // The supplier check uses the current account from AccountManager rather than a
            // parameter, so the outcome follows whichever account is current when this runs.
            AccountCache accountCache = AccountManager.getInstance().getCurrentAccountInfo();
            boolean isNet = false;
            if (!ObjectUtils.isEmpty(accountCache)) {
                String supplier = accountCache.getSupplier();
                if (!ObjectUtils.isEmpty(supplier) && ("ntes126".equals(supplier) || "ntes163".equals(supplier))) {
                    isNet = true;
                }
            }

            if (!isNet && part.getDisposition() != null
                    && part.getDisposition().toLowerCase(Locale.ENGLISH).equals(Part.ATTACHMENT)) {
                // An attached message is not expanded into the body, except for 126/163 accounts
                Logger3.info(TAG, "content-disposition is attachment.", true);
                return;
            }
            // For message/rfc822 the content is the embedded message, which is itself a Part, so
            // the same walk applies to it.
            Object content2 = part.getContent();
            setMailContent((Part) content2, content);
        }
    }

    /**
     * Records a draft message id at most once and ignores empty ids.
     */
    public static synchronized void addDraftFilterMessageId(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        if (!draftFilterMessageIds.contains(messageId)) {
            draftFilterMessageIds.add(messageId);
            Logger3.info(TAG, "addDraftFilterMessageId " + messageId, false);
        }
    }

    /**
     * Removing an id that is absent or empty does nothing.
     */
    public static synchronized void removeDraftFilterMessageId(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }

        if (draftFilterMessageIds.contains(messageId)) {
            draftFilterMessageIds.remove(messageId);
            Logger3.info(TAG, "removeDraftFilterMessageId", true);
        }
    }

    /**
     * True only for a non-empty id that is currently in the list.
     */
    public static synchronized boolean isDraftFilterMessageIdExist(String messageId) {
        boolean result = false;
        if (!TextUtils.isEmpty(messageId) && draftFilterMessageIds.contains(messageId)) {
            result = true;
        }
        Logger3.info(TAG, "checkDraftFilterMessageIdExist result : " + result + ", " + messageId, false);
        return result;
    }

    /**
     * Blocks until the draft permit is free. If interrupted while waiting, it still takes the
     * permit without interruption and then restores the thread's interrupt status. On return the
     * caller always holds the permit and must call unlockDraft once.
     */
    public static void lockDraft(String messageId) {
        try {
            draftLock.acquire();
            Logger3.info(TAG, "lockOperateDraftLock caller " + messageId, true);
        } catch (InterruptedException e) {
            Logger3.info(TAG, "lockOperateDraftLock InterruptedException : " + e.getMessage() + ", caller : " + messageId, true);
            draftLock.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Call only after lockDraft: a release without a matching acquire raises the permit count to
     * two, letting two callers hold the lock at once.
     */
    public static void unlockDraft(String messageId) {
        draftLock.release();
        Logger3.info(TAG, "unLockOperateDraftLock caller : " + messageId, true);
    }

    public static void setImageProxyUsed(boolean imageProxyUsed) {
        EmailUtils.imageProxyUsed = imageProxyUsed;
    }

    public static boolean isImageProxyUsed() {
        return imageProxyUsed;
    }

    public static void setWebImageValid(boolean webImageValid) {
        EmailUtils.webImageValid = webImageValid;
    }

    public static boolean isWebImageValid() {
        return webImageValid;
    }

    /**
     * Returns the value after = in the first ;-separated piece that mentions charset and has an =,
     * as written, with no trimming or unquoting. Example: text/html; charset="utf-8" gives "utf-8"
     * with its quotes. With no charset parameter, or only an empty value, the result is UTF-8.
     */
    public static String getCharset(String contentType) {
        String charset = "UTF-8";
        if (!TextUtils.isEmpty(contentType) && contentType.contains("charset")) {
            String[] contents = contentType.split(";");
            if (contents != null && contents.length > 0) {
                for (String item : contents) {
                    if (item.contains("charset")) {
                        String[] tempInfo = item.split("=");

                        if (tempInfo != null && tempInfo.length > 1) {
                            charset = tempInfo[1];
                            break;
                        }
                    }
                }
            }
        }

        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        return charset;
    }

    /**
     * Returns the first match of regex in text together with its start and end offsets as decimal
     * strings, or an empty array when text is empty or nothing matches. Example: text ab12 with
     * regex [0-9]+ gives 12, 2 and 4. The pattern is compiled on every call.
     */
    public static String[] findRegexMatch(String text, String regex) {
        if (TextUtils.isEmpty(text)) {
            Logger3.error(TAG, "mailAddressFormat param html is null", true);
            return new String[0];
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        if (m.find()) {
            return new String[]{m.group(), String.valueOf(m.start()), String.valueOf(m.end())};

        }
        return new String[0];
    }

    public static String normalizeAddress(String address) {
        return AddressNickUtils.getAddress2(address);
    }

    /**
     * Collects the absolute source of every img that has a src attribute, in document order. The
     * document has no base URI, so relative sources come out as empty strings.
     */
    public static List<String> getImageSources(String html) {
        List<String> imageSources = new ArrayList<>();
        if (ObjectUtils.isEmpty(html)) {
            return imageSources;
        }
        Document document = Jsoup.parse(html);
        Elements images = document.select("img[src]");
        for (Element img : images) {
            imageSources.add(img.absUrl("src"));
        }
        return imageSources;
    }

    public static String formatAddressText(String address) {
        return AddressNickUtils.getNickOf(address);
    }

    /**
     * Returns the document's visible text, with whitespace normalized by jsoup.
     */
    public static String getPlainText(String html) {
        Element element = Jsoup.parse(html);
        if (element == null) {
            return "";
        }
        return element.text();
    }

    /**
     * Treats a message as sent by the user when the normalized sender address is empty, equals the
     * current account's address ignoring case, or belongs to an operation account. A null message
     * is not treated as self-sent.
     */
    public static boolean isSelfSender(Message2 message) {
        if (ObjectUtils.isEmpty(message)) {
            Logger3.error(TAG, "isSelfSenderAddress message is null ", true);
            return false;
        }

        String senderAddress = normalizeAddress(message.sender);
        boolean operationAccount = OperationAccountUtil.getInstance().isOperationAccount(senderAddress);
        if (ObjectUtils.isEmpty(senderAddress) || ManagerProvider.getPrimaryManager().getCurrentAddress().equalsIgnoreCase(senderAddress)
                || operationAccount) {
            Logger3.info(TAG, "isSelfSenderAddress senderAddress is empty!", true);
            return true;
        }
        return false;
    }

    /**
     * True when the text holds any CJK ideograph from U+4E00 to U+9FA5; linkifyText uses this to
     * send such matches through LinkMatch.
     */
    public static boolean containsChinese(String url) {
        String reg = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(url);
        if (m.find()) {
            return true;
        }
        return false;
    }

    public static boolean containsHttpLink(String url) {
        return url.contains("http://") || url.contains("https://") || url.contains("www.");
    }

    public static boolean isWebUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.");
    }

    /**
     * True for sources under the local image prefix, which the cid replacement methods below
     * produce from saved files.
     */
    public static boolean isProxyImageUrl(String imageUrl) {
        if (ObjectUtils.isEmpty(imageUrl)) {
            Logger3.error(TAG, "imageUrl is null.", true);
            return false;
        }
        return imageUrl.startsWith("https://petalmail.localhost/");
    }

    public static boolean isSmtpConnected(SMTPTransport smtpTransport) {
        if (smtpTransport == null || !smtpTransport.isConnected()) {
            Logger3.error(TAG, "connect smtpTransport Fail", true);
            return false;
        }

        Logger3.info(TAG, "connect smtpTransport Success", true);
        return true;
    }

    public static boolean isStoreConnected(Store store) {
        if (store == null || !store.isConnected()) {
            Logger3.error(TAG, "connectImapStore Fail", true);
            return false;
        }
        Logger3.info(TAG, "connectImapStore Success", true);
        return true;
    }

    /**
     * Checks that every attachment the body refers to by cid has been saved to disk. Entries with
     * an empty local path, meaning no cid in the body, are skipped. For the rest, the remote URL,
     * which downloadCidAttachment sets to the saved file path, must be non-empty and name an
     * existing file. A null or empty list counts as loaded, and the first missing file ends the
     * check with false.
     */
    public static boolean isInlineAttachmentsLoaded(List<EntityAttachment> attachmetList) {
        boolean attachmentLoadingFinish = true;
        if (attachmetList == null) {
            Logger3.info(TAG, "isInlineAttachmentLoadingFinish ..attachmetList is null", true);
            attachmentLoadingFinish = true;
            return attachmentLoadingFinish;
        }

        for (EntityAttachment entityAttachment : attachmetList) {
            String remoteUrl = entityAttachment.getLocalPath();
            if (TextUtils.isEmpty(remoteUrl)) {
                continue;
            }
            String localPath = entityAttachment.getRemoteUrl();
            if (TextUtils.isEmpty(localPath)) {
                Logger3.info(TAG, "isInlineAttachmentLoadingFinish getLocationPath.. is null", true);
                attachmentLoadingFinish = false;
                break;
            }

            File loadFile = new File(localPath);
            if (!loadFile.exists()) {
                Logger3.info(TAG, "isInlineAttachmentLoadingFinish .. not exist and path is " + localPath, false);
                attachmentLoadingFinish = false;
                break;
            }
        }

        Logger3.info(TAG, "isInlineAttachmentLoadingFinish ..result : " + attachmentLoadingFinish, true);
        return attachmentLoadingFinish;
    }

    /**
     * Walks up from parent to the nearest a or img ancestor. Index 0 is set when an anchor comes
     * first and index 1 when an img does, so at most one flag is true. Example: text inside
     * <a><b>x</b></a> gives true, false.
     */
    public static boolean[] getLinkImageFlags(Node parent) {
        boolean[] flags = new boolean[2];
        while (parent != null) {
            if ("a".equals(parent.nodeName())) {
                flags[0] = true;
                break;
            }
            if ("img".equals(parent.nodeName())) {
                flags[1] = true;
                break;
            }
            parent = parent.parent();
        }
        return flags;
    }

    /**
     * Keeps the cid in the local path only when finalContent mentions it; otherwise the path is
     * cleared, which marks the part as a regular attachment.
     */
    public static void setAttachmentPath(String finalContent, EntityAttachment entityAttachment, String cidStr) {
        if (ObjectUtils.isEmpty(finalContent) || ObjectUtils.isEmpty(cidStr)) {
            entityAttachment.setLocalPath("");
        } else if (!finalContent.contains(cidStr)) {
            entityAttachment.setLocalPath("");
        } else {
            entityAttachment.setLocalPath(cidStr);
        }
    }

    /**
     * Formats a stored message body and points cid references at saved inline files. For each
     * attachment whose local path holds a cid found in the formatted HTML, every occurrence is
     * replaced by the local image prefix followed by its remote URL, the saved file path. An empty
     * body returns formatHtmlContent's result for it, which is null.
     */
    public static String formatMailHtml(Message2 message, List<EntityAttachment> entityAttachments, String accountEmail) {
        if (ObjectUtils.isEmpty(message.content)) {
            return formatHtmlContent(message.content, accountEmail);
        }

        if (ObjectUtils.isEmpty(entityAttachments)) {
            return formatHtmlContent(message.content, accountEmail);
        }

        // Formatting runs before the replacement, so cid: sources, which fixWebImageSrc keeps, are
        // not proxied as web URLs.
        String localHtml = formatHtmlContent(message.content, accountEmail);
        for (EntityAttachment entityAttachment : entityAttachments) {
            String cidStr = entityAttachment.getLocalPath();
            if (TextUtils.isEmpty(cidStr)) {
                continue;
            }

            if (!localHtml.contains(cidStr)) {
                continue;
            }
            String fileUrl = entityAttachment.getRemoteUrl();
            String replaceInfo = "https://petalmail.localhost/" + fileUrl;
            localHtml = localHtml.replace(cidStr, replaceInfo);
        }
        return localHtml;
    }

    /**
     * Works like formatMailHtml on raw HTML, but formats only when isLoadFinish is set; otherwise
     * cid references are replaced in the unformatted HTML. Example: with isLoadFinish false and an
     * empty list, the input comes back as it is.
     */
    public static String formatHtmlWithAttachments(String localHtml, List<EntityAttachment> entityAttachments, boolean isLoadFinish, String accountEmail) {
        if (TextUtils.isEmpty(localHtml) || ObjectUtils.isEmpty(entityAttachments)) {
            return isLoadFinish ? formatHtmlContent(localHtml, accountEmail) : localHtml;
        }

        if (isLoadFinish) {
            // If formatting throws internally, formatHtmlContent returns the input unchanged, so
            // the replacement still runs on it.
            localHtml = formatHtmlContent(localHtml, accountEmail);
        }

        for (EntityAttachment entityAttachment : entityAttachments) {
            String cidStr = entityAttachment.getLocalPath();
            if (TextUtils.isEmpty(cidStr)) {
                continue;
            }

            String fileUrl = entityAttachment.getRemoteUrl();
            String replaceInfo = "https://petalmail.localhost/" + fileUrl;
            if (!localHtml.contains(cidStr)) {
                continue;
            }
            localHtml = localHtml.replace(cidStr, replaceInfo);
        }
        return localHtml;
    }

    /**
     * Variant for the marked-image view: it formats through formatImageLinks, which marks web
     * images, then replaces cid references. The presence check reads the unformatted localHtml
     * while the replacement works on formattedHtml. Empty HTML or an empty list returns
     * formatImageLinks's result alone, which is null for empty HTML.
     */
    public static String replaceAttachmentLinks(String localHtml, List<EntityAttachment> entityAttachments) {
        if (ObjectUtils.isEmpty(localHtml) || ObjectUtils.isEmpty(entityAttachments)) {
            return formatImageLinks(localHtml);
        }

        String formattedHtml = formatImageLinks(localHtml);
        for (EntityAttachment entityAttachment : entityAttachments) {
            String cidStr = entityAttachment.getLocalPath();
            if (TextUtils.isEmpty(cidStr)) {
                continue;
            }

            if (!localHtml.contains(cidStr)) {
                continue;
            }
            String fileUrl = entityAttachment.getRemoteUrl();
            String replaceInfo = "https://petalmail.localhost/" + fileUrl;
            formattedHtml = formattedHtml.replace(cidStr, replaceInfo);
        }
        return formattedHtml;
    }

    /**
     * Picks the body to show from setMailContent's builders: HTML when any was collected,
     * otherwise plain text with each CRLF or LF turned into <br>. Example: a, CRLF, b gives
     * a<br>b. Both keys must be present, and an empty map gives an empty string.
     */
    public static String getMailContent(HashMap<String, StringBuilder> content) {
        if (ObjectUtils.isEmpty(content)) {
            return "";
        }

        String htmlContent = content.get("text/html").toString();
        if (!ObjectUtils.isEmpty(htmlContent)) {
            return htmlContent;
        }

        String plainContent = content.get("text/plain").toString();
        if (!ObjectUtils.isEmpty(plainContent)) {
            return plainContent.replaceAll("(\\r\\n|\\n)", "<br>");
        }
        return "";
    }

    /**
     * Splits a header value on semicolons and skips empty pieces. When isInclude is false, it also
     * skips any piece whose normalized address equals the current account's address, ignoring
     * case. Pieces are kept as written, without trimming. Example: a@x; b@y gives a@x and b@y with
     * a leading space.
     */
    public static List<String> splitAddresses(String headerValue, boolean isInclude) {
        List<String> ret = new ArrayList<>();
        if (TextUtils.isEmpty(headerValue)) {
            return ret;
        }
        String[] addrs = headerValue.split(";");
        if (addrs.length <= 0) {
            return ret;
        }
        for (String addr : addrs) {
            if (ObjectUtils.isEmpty(addr)) {
                continue;
            }
            String curAddress = ManagerProvider.getPrimaryManager().getCurrentAddress();
            if (!isInclude && AddressNickUtils.getAddress2(addr).equalsIgnoreCase(curAddress)) {
                continue;
            }
            ret.add(addr);
        }
        return ret;
    }

    /**
     * Reads attachments from the account's store: by message id taken from message.folder when
     * that is set, otherwise by the temporary draft id taken from rowId.
     */
    public static List<EntityAttachment> getAttachments(Message2 message, String accountEmail) {
        AttachmentStore db = ManagerProvider.getSecondaryManager().getAccountDbManager(accountEmail).getAttachmentStore();
        if (!TextUtils.isEmpty(message.folder)) {
            return db.findAllByMessageId(message.folder);
        } else {
            return db.findAllByTmpDraftId(message.rowId);
        }
    }

    /**
     * Opens a local file in another app with an ACTION_VIEW intent. The MIME type comes from the
     * file name after the last slash, after FileUtil gives it a default suffix from imgName. A
     * missing file, or any failure while starting the activity, shows a toast instead.
     */
    public static void openFile(Context context, String imgPath, String imgName) {
        if (ObjectUtils.isEmpty(context)) {
            Logger3.error(TAG, "context is null.", true);
            return;
        }

        if (ObjectUtils.isEmpty(imgPath)) {
            Logger3.error(TAG, "filePath is null.", true);
            return;
        }

        String fileName = imgPath;
        // Example: /a/b/photo gives photo before the suffix step.
        int i = imgPath.lastIndexOf("/");
        if (i != -1) {
            fileName = imgPath.substring(i + 1);
        }
        fileName = FileUtil.setDefaultFileSuffix(fileName, imgName);
        String mimeType = AttachmentDownloader.getMimeType(fileName);
        File newFile = new File(imgPath);
        if (!newFile.exists()) {
            Logger3.error(TAG, "file not exists", true);
            UiUtil.showToast(context, context.getString(StringIds.petal_mail_open_file_failed));
            return;
        }

        //设置intent的Action属性
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0以上，替换掉file://URI
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A content URI from the FileProvider authority, together with the read grant
                // above, lets the receiving app open the file without reading it by path.
                uri = FileProvider.getUriForFile(context, "com.huawei.petalmail.fileAuthority.provider", newFile);
            } else {
                //7.0以下，还使用原来的。
                uri = Uri.fromFile(newFile);
            }
            intent.setDataAndType(uri, mimeType);
            SafeIntent safeIntent = new SafeIntent(intent);
            context.getApplicationContext().startActivity(safeIntent);
            Logger3.info(TAG, "openImageFile finish.", true);
        } catch (Exception e) {
            Logger3.error(TAG, " openFile intent exception ", true);
            UiUtil.showToast(context, context.getString(StringIds.mail_attachment_exist_security_risk_str));
        }
    }

    /**
     * Decides whether an attachment is listed as a regular attachment. It returns true when the
     * attachment has no cid, or when loading has finished and the body is empty or does not
     * contain the cid. While loading is unfinished, a part with a cid is held back with false. A
     * null attachment also returns false.
     */
    public static boolean isNotCidAttachment(EntityAttachment entityAttachment, String finalContent, boolean isLoadFinish) {
        Logger3.info(TAG, "isNotCidAttachment start isLoadFinish is " + isLoadFinish, true);
        if (ObjectUtils.isEmpty(entityAttachment)) {
            Logger3.error(TAG, "isNotCidAttachment entityAttachment is null. ", true);
            return false;
        }
        String cidStr = entityAttachment.getLocalPath();

        if (ObjectUtils.isEmpty(cidStr)) {
            Logger3.info(TAG, "isNotCidAttachment cidStr is empty. ", true);
            return true;
        }
        if (isLoadFinish) {
            if (ObjectUtils.isEmpty(finalContent)) {
                Logger3.info(TAG, "isNotCidAttachment content is empty. ", true);
                return true;
            }

            if (!finalContent.contains(cidStr)) {
                Logger3.info(TAG, "isNotCidAttachment content is empty. ", true);
                return true;
            }
        }

        Logger3.info(TAG, "isNotCidAttachment finish. ", true);
        return false;
    }

    /**
     * Fills in an inline attachment's file data, from the store when possible. The cached record
     * is looked up by status, content id and name, the values buildEntityAttachment stored as
     * position, message id and name. It is reused only if it is inline and its file still exists,
     * in which case its path and extra are copied. Otherwise nothing happens until isLoadFinish is
     * true, and then the part is saved anew.
     */
    public static void loadCidAttachment(BodyPart part, boolean isLoadFinish, EntityAttachment entityAttachment, String accountEmail) throws InterruptedException, ExecutionException, TimeoutException {
        if (TextUtils.isEmpty(entityAttachment.getLocalPath())) {
            Logger3.info(TAG, "downloadCidAttachment cid is null ", true);
            return;
        }
        EntityAttachment cache = ManagerProvider.getSecondaryManager().getAccountDbManager(accountEmail).getAttachmentStore()
                .findByTypeMessageAndLocation(entityAttachment.getStatus(), entityAttachment.getContentId(), entityAttachment.getName());
        String filePath = "";
        if (!ObjectUtils.isEmpty(cache)) {
            filePath = cache.getRemoteUrl();
            Logger3.info(TAG, "downloadCidAttachment filePath is not null ", true);
        }

        File loadFile = null;
        if (!TextUtils.isEmpty(filePath)) {
            loadFile = new File(filePath);
        }
        if (cache != null && cache.isInline() && loadFile != null && loadFile.exists()) {
            Logger3.info(TAG, "has download attachment messageId: " + entityAttachment.getContentId() + "cid " + entityAttachment.getLocalPath(), false);
            entityAttachment.setInline(true);
            entityAttachment.setRemoteUrl(cache.getRemoteUrl());
            entityAttachment.setExtra(cache.getExtra());
            return;
        }

        if (!isLoadFinish) {
            Logger3.info(TAG, "downloadCidAttachment no cid finish", true);
            return;
        }

        downloadCidAttachment(part, entityAttachment, accountEmail);
    }

    /**
     * Saves the part's data to the cid file path for its name on the account's executor and blocks
     * up to 60 seconds for the result. On success the attachment gets the path as its remote URL,
     * is marked inline, and stores the file content read as a string in extra. Timeouts,
     * interruption and task failures propagate as the declared exceptions. Because Future.get
     * waits for the task, those fields are visible to the caller once it returns normally.
     */
    public static void downloadCidAttachment(BodyPart part, EntityAttachment entityAttachment, String accountEmail) throws ExecutionException, InterruptedException, TimeoutException {
        Logger3.info(TAG, "downloadCidAttachment start", true);
        String cidName = entityAttachment.getName();

        String filePath = FileUtil.getCidFilePath(cidName);

        Future<Boolean> fileSaveResult = ManagerProvider.getSecondaryManager().getFolderCache(accountEmail).getExecutor().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean saveSuccess = FileUtil.saveFile(filePath, part.getInputStream());
                if (saveSuccess) {
                    entityAttachment.setRemoteUrl(filePath);
                    entityAttachment.setInline(true);
                    String descriptor = FileUtil.readFileToString(new File(filePath));
                    entityAttachment.setExtra(descriptor);
                    Logger3.info(TAG, "downloadCidAttachment save success.", true);
                    String path = null;
                    // Logs a 13-character slice ending 5 characters before the end of paths longer
                    // than 30; shorter paths log null. Example: a 40-character path logs indexes
                    // 22 up to 35.
                    if (filePath.length() > 30) {
                        path = filePath.substring(filePath.length() - 18, filePath.length() - 5);
                    }
                    Logger3.info(TAG, "downloadCidAttachment path " + path + " ,degree " + BitmapHelper.getDegree(filePath), false);
                    return true;
                }
                Logger3.info(TAG, "downloadCidAttachment save fail", true);
                return false;
            }
        });
        // A save that returns false leaves the remote URL empty, which isInlineAttachmentsLoaded
        // then reports as not loaded.
        fileSaveResult.get(60L, TimeUnit.SECONDS);
        Logger3.info(TAG, "downloadCidAttachment cid finish", true);
    }

    /**
     * Works like formatHtmlContent, but every web image gets the invalid-image marker instead of
     * per-account processing. Returns null for empty input and the input unchanged on error.
     */
    public static String formatImageLinks(String html) {
        if (TextUtils.isEmpty(html)) {
            Logger3.error(TAG, "mailFormatImageLink param html is null", true);
            setImageProxyUsed(false);
            return null;
        }

        try {
            Document message = Jsoup.parse(html.replace("\0", ""));
            linkifyText(message);
            setImageProxyUsed(false);
            Elements imageNodes = message.getElementsByTag("img");
            markInvalidImages(imageNodes);
            return message.html().replaceAll("&amp;", "&");
        } catch (OutOfMemoryError error) {
            Logger3.error(TAG, "mailFormatImageLink OutOfMemoryError " + error.getMessage(), true);
        } catch (Exception e) {
            Logger3.error(TAG, "mailFormatImageLink Exception " + e.getMessage(), true);
        }
        return html;
    }

    /**
     * Reverses formatImageLinks: it linkifies again and strips the image marker. linkifyText keeps
     * text that is already inside anchors as it is, so links made by the first pass are not
     * wrapped twice. Unlike the two format methods, it leaves the proxy flag unchanged.
     */
    public static String restoreImageLinkHtml(String finalContent) {
        if (TextUtils.isEmpty(finalContent)) {
            Logger3.error(TAG, "mailImageLinkBack param html is null", true);
            return null;
        }

        try {
            Document messageDoc = Jsoup.parse(finalContent.replace("\0", ""));
            linkifyText(messageDoc);
            Elements imageNodes = messageDoc.getElementsByTag("img");
            restoreImageLinks(imageNodes);
            return messageDoc.html().replaceAll("&amp;", "&");
        } catch (OutOfMemoryError error) {
            Logger3.error(TAG, "mailImageLinkBack OutOfMemoryError " + error.getMessage(), true);
        } catch (Exception e) {
            Logger3.error(TAG, "mailFormatImgeLink Exception " + e.getMessage(), true);
        }
        return finalContent;
    }

    /**
     * Holds one candidate link inside a text node and lets findUrl narrow or replace it. text is
     * the whole decoded text and offset is where the search begins, the end of the previous link.
     * url, start and end are the current candidate and its span in text.
     */
    public static class LinkMatch {
        public String text;
        public int offset;
        public String url;
        public int start;
        public int end;

        public LinkMatch(String text, int offset, String url, int start, int end) {
            this.text = text;
            this.offset = offset;
            this.url = url;
            this.start = start;
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public String getUrl() {
            return url;
        }

        public int getStart() {
            return start;
        }

        public LinkMatch findUrl() {
            String conText = text.substring(offset);
            String[] result = findRegexMatch(conText,
                    "(((https|http)?://)?([a-z0-9]+[.])|(www.))\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4e00-\u9fa5]]+)+)?([.][a-z0-9]{0,}+|/?)");
            if (!ObjectUtils.isEmpty(result) && isWebUrl(result[0]) && !result[0].equalsIgnoreCase(url)) {
                // match positions are relative to the searched substring
                start = offset + Integer.parseInt(result[1]);
                end = offset + Integer.parseInt(result[2]);
                url = result[0];
            } else if (!ObjectUtils.isEmpty(result) && !isWebUrl(result[0]) && containsHttpLink(text.substring(offset))) {
                Logger3.info(TAG, "the result not StarWithHttp but text ContainHttp " + offset + " text " + text, false);
                int index;
                index = text.indexOf("https://");
                // A marker that is not found gives -1, which is below offset and moves on to the
                // next fallback.
                if (index < offset || index > text.length() - 1) {
                    index = text.indexOf("http://");
                }

                if (index < offset || index > text.length() - 1) {
                    index = text.indexOf("www.");
                }

                // The marker must lie between offset and the current end. The new url runs from
                // the marker to end, so end is kept and only start moves.
                if (index < offset || index > end) {
                    return this;
                }

                conText = text.substring(index, end);
                Logger3.info(TAG, "index " + index + " conText " + conText, false);
                // The trimmed candidate must itself start with a web marker and differ from the
                // current url.
                if (ObjectUtils.isEmpty(conText) || !isWebUrl(conText) || conText.equalsIgnoreCase(url)) {
                    return this;
                }

                url = conText;
                start = index;
            }
            return this;
        }
    }
}
