package com.huawei.mail.core.detail.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cloudserver.CloudServer;

import com.huawei.login.addaccount.AddAccountActivity;
import com.huawei.login.addaccount.ThirdServerSettingActivityTest;
import com.huawei.login.guide.GuideActivity;
import com.huawei.mail.core.view.CustomDialog;
import com.huawei.mail.core.welcome.WelcomeActivity;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;

import jakarta.activation.DataHandler;
import jakarta.mail.Flags;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.huawei.mail.core.home.MailHomeActivity;

import unnamed.BaseHomeFragment;
import unnamed.GreenMailAccount;
import unnamed.MailTestRunner;
import unnamed.Message2;
import unnamed.Screens;
import unnamed.SysSettingStore;

/**
 * The detail screen on a mail synced from a real IMAP server (GreenMail).
 */
@RunWith(MailTestRunner.class)
@Config(application = Application.class)
// the JDK's TLS, whose cipher list GreenMail's SSL servers (the vendor's mailbox) extend; Conscrypt refuses it
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EmailDetailActivityTest {
    private static final byte[] CHART = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    private GreenMailAccount account;

    @Before
    public void setUp() throws Exception {
        account = new GreenMailAccount();
        jakarta.mail.internet.MimeMessage mail = account.newMessage();
        mail.setFrom("Ivan Petrov <ivan.petrov@volga.test>");
        mail.setSubject("Quarterly report");
        MimeBodyPart body = new MimeBodyPart();
        body.setText("<p>Numbers are up.</p><img src=\"cid:chart\">", "UTF-8", "html");
        MimeBodyPart chart = new MimeBodyPart();
        chart.setDataHandler(new DataHandler(new ByteArrayDataSource(CHART, "image/png")));
        chart.setContentID("<chart>");
        chart.setDisposition("inline");
        chart.setFileName("chart.png");
        MimeBodyPart related = new MimeBodyPart();
        related.setContent(new MimeMultipart("related", body, chart));
        MimeBodyPart file = new MimeBodyPart();
        file.setContent("a,b\n1,2\n", "text/csv");
        file.setFileName("report.csv");
        mail.setContent(new MimeMultipart(related, file));
        account.deliver(mail);
        account.sync("INBOX");
        // The phone has space free for the inline image and the attachment.
        ShadowStatFs.registerStats(unnamed.FileUtil.getDownloadPath(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        account.stop();
        Screens.removeAccounts();
    }

    private ActivityController<EmailDetailActivity> open(Message2 message) {
        return open(() -> message);
    }

    /** Opens the mail that is in the database once home has opened (and synced). */
    private ActivityController<EmailDetailActivity> open(Supplier<Message2> mail) {
        Intent intent = new Intent();
        // the app opens a mail over home, which runs the account's queue of mail actions
        Robolectric.buildActivity(MailHomeActivity.class, new Intent().putExtra("isSilentLogin", true)).setup();
        // and the mail is tapped once home's check of the vendor mailbox has ended
        Screens.waitFor(() -> !unnamed.MailAgreementUtil.getInstance().queryingAccounts.contains(account.address));
        Message2 message = Screens.awaitValue(mail);
        intent.putExtra("MESSAGE_ACTION_UID_KEY", message.uid);
        intent.putExtra("MESSAGE_ACTION_ROW_ID_KEY", message.rowId);
        intent.putExtra("MESSAGE_ACTION_FOLDER_NAME_KEY", message.folder);
        intent.putExtra("EMAIL_TYPE", message.folder);
        return Robolectric.buildActivity(EmailDetailActivity.class, intent).setup();
    }

    @Test
    public void syncedMailShowsHeaderBodyAndAttachment() throws Exception {
        Message2 message = account.messages("INBOX").get(0);
        EmailDetailActivity activity = open(message).get();

        boolean shown = Screens.await(() -> Screens.html(activity).contains("Numbers are up."));
        assertTrue("body shown: " + Screens.html(activity), shown);
        pageFinished(activity);
        // The inline image's source is its saved file, which the page's client serves.
        Matcher src = Pattern.compile("src=\"(https://petalmail\\.localhost/[^\"]+)\"").matcher(Screens.html(activity));
        assertTrue(Screens.html(activity), src.find());
        WebView web = (WebView) Screens.views(activity.getWindow().getDecorView()).stream()
                .filter(v -> v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null)
                .findFirst().get();
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(src.group(1)));
        assertArrayEquals(CHART, shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request)
                .getData().readAllBytes());
        // A long press on the image saves it to the downloads (storage granted).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        shadowOf(web).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, src.group(1)));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        ListView choices = (ListView) Screens.views(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .filter(v -> v instanceof ListView).findFirst().get();
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        File downloads = new File(unnamed.AttachmentDownloader.downloadDir);
        assertTrue("image saved", Screens.await(() -> downloads.list() != null && downloads.list().length == 1));
        assertArrayEquals(CHART, Files.readAllBytes(downloads.listFiles()[0].toPath()));
        List<String> texts = Screens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Quarterly report"));
        assertTrue(texts.toString(), texts.contains("Ivan Petrov") && texts.contains("From ivan.petrov@volga.test"));
        assertTrue("attachment listed", Screens.await(() -> Screens.texts(activity.getWindow().getDecorView())
                .stream().anyMatch(t -> t.contains("report.csv"))));
        assertTrue("marked read", Screens.await(() -> isRead(account.address, message.rowId)));

        // A tap on the attachment downloads it and hands it to a viewer.
        ListView list = (ListView) Screens.views(activity.getWindow().getDecorView()).stream()
                .filter(v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof EmailDetailAttachmentAdapter)
                .findFirst().get();
        list.getAdapter().getView(0, null, list).findViewById(unnamed.R.id.file_info_container).performClick();
        // On mobile data (Robolectric's network) the download waits for the user's yes.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] viewer = new Intent[1];
        assertTrue("viewer opened", Screens.await(() ->
                (viewer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(viewer[0].getData())) {
            assertEquals("a,b\n1,2", new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r", "").trim());
        }
    }

    @Test
    public void mailMovedThenDeletedFromTheDetailOnTheServer() throws Exception {
        EmailDetailActivity inbox = open(account.messages("INBOX").get(0)).get();
        assertTrue(Screens.await(() -> Screens.html(inbox).contains("Numbers are up.")));
        chooseFromMore(inbox, unnamed.R.string.petal_mail_move_to);
        View projects = Screens.views(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .filter(v -> v instanceof TextView && "Projects".contentEquals(((TextView) v).getText())).findFirst().get();
        ((View) projects.getParent()).performClick();
        assertTrue("moved on the server", Screens.await(() -> serverSubjects("Projects").contains("Quarterly report")
                && serverSubjects("INBOX").isEmpty()));

        EmailDetailActivity moved = open(account.messages("Custom:Projects").get(0)).get();
        moved.findViewById(unnamed.R.id.iv_detail_delete).performClick();
        assertTrue("in the server's trash", Screens.await(() -> serverSubjects("Trash").contains("Quarterly report")
                && serverSubjects("Projects").isEmpty()));
        assertTrue(Screens.await(() -> "1 mail deleted".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** On a vendor account a received mail's detail blocks its sender on the cloud, and the blocked mail's unblocks. */
    @Test
    public void senderBlockedThenUnblockedFromTheDetail() throws Exception {
        CloudServer server = CloudServer.start(RuntimeEnvironment.getApplication());
        String userId = "user-" + System.nanoTime();
        signInWithOfferFromBob(server, userId);

        EmailDetailActivity inbox = open(() -> mail("INBOX", "Cheap offer")).get();
        assertTrue(Screens.await(() -> Screens.html(inbox).contains("Buy now.")));
        // the menu offers the block once the sender's state is looked up in the block list
        Screens.waitFor(() -> inbox.refuseState == EmailDetailActivity.RefuseState.REFUSE);
        chooseFromMore(inbox, unnamed.R.string.mail_refuse_accept);
        CustomDialog refuse = (CustomDialog) ShadowDialog.getLatestDialog();
        // the dialog stands clear of the tab bar, by a third of the bar's height
        int tabBar = inbox.findViewById(unnamed.R.id.tabbar_email_detail_linearlayout).getHeight();
        assertEquals(tabBar + tabBar / 3, refuse.getWindow().getAttributes().y);
        refuse.positiveButton.performClick();
        assertTrue("blocked and in spam", Screens.await(() -> server.user(userId).blockList.contains("bob@example.org")
                && serverSubjects("Spam").contains("Cheap offer")));
        assertEquals(inbox.getString(unnamed.R.string.mail_refuse_success), ShadowToast.getTextOfLatestToast());

        EmailDetailActivity spam = open(() -> mail("Spam", "Cheap offer")).get();
        assertTrue(Screens.await(() -> Screens.html(spam).contains("Buy now.")));
        Screens.waitFor(() -> spam.refuseState == EmailDetailActivity.RefuseState.UNREFUSE);
        chooseFromMore(spam, unnamed.R.string.mail_cancel_refuse_accept);
        ((CustomDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertTrue("unblocked", Screens.await(() -> server.user(userId).blockList.isEmpty()));
    }

    /** A block whose token can't be had (the sign-in has ended elsewhere) tells the user that it failed. */
    @Test
    public void blockFailsWhenTheSignInHasEnded() throws Exception {
        CloudServer server = CloudServer.start(RuntimeEnvironment.getApplication());
        String userId = "user-" + System.nanoTime();
        signInWithOfferFromBob(server, userId);

        EmailDetailActivity inbox = open(() -> mail("INBOX", "Cheap offer")).get();
        Screens.waitFor(() -> inbox.refuseState == EmailDetailActivity.RefuseState.REFUSE);
        chooseFromMore(inbox, unnamed.R.string.mail_refuse_accept);
        endSignIn(server, userId);
        inbox.refuseDialog.positiveButton.performClick();
        assertTrue(Screens.await(() -> inbox.getString(unnamed.R.string.mail_refuse_fail)
                .equals(ShadowToast.getTextOfLatestToast())));
    }

    /** An unblock whose token can't be had (the sign-in has ended elsewhere) tells the user that it failed. */
    @Test
    public void unblockFailsWhenTheSignInHasEnded() throws Exception {
        CloudServer server = CloudServer.start(RuntimeEnvironment.getApplication());
        String userId = "user-" + System.nanoTime();
        // blocked earlier on another device: home's sync brings it into the app's block list
        server.user(userId).blockList.add("bob@example.org");
        signInWithOfferFromBob(server, userId);

        EmailDetailActivity inbox = open(() -> blockedInApp("bob@example.org") ? mail("INBOX", "Cheap offer") : null).get();
        Screens.waitFor(() -> inbox.refuseState == EmailDetailActivity.RefuseState.UNREFUSE);
        chooseFromMore(inbox, unnamed.R.string.mail_cancel_refuse_accept);
        endSignIn(server, userId);
        inbox.cancelRefuseDialog.positiveButton.performClick();
        assertTrue(Screens.await(() -> inbox.getString(unnamed.R.string.mail_cancel_refuse_fail)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.user(userId).blockList.contains("bob@example.org"));
    }

    /** A vendor account's mail shows its web images through the account's own proxy, the only host sent its token. */
    @Test
    public void webImagesLoadWithTheTokenThroughTheOwnProxyOnly() throws Exception {
        CloudServer server = CloudServer.start(RuntimeEnvironment.getApplication());
        String userId = "user-" + System.nanoTime();
        server.user(userId).agreements.addAll(Arrays.asList(430, 10195));
        account.stop();
        account = new GreenMailAccount(server, userId);
        Screens.signIn(userId, account.address);
        List<String> authorizations = new CopyOnWriteArrayList<>();
        HttpServer site = startSite(authorizations);
        String siteUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + site.getAddress().getPort();
        jakarta.mail.internet.MimeMessage news = account.newMessage();
        news.setFrom("Bob <bob@example.org>");
        news.setSubject("Newsletter");
        // its logo, and a table whose background the site's own image proxy serves
        String background = siteUrl + "/mail-service/v1/proxy/userContent?url=paper.png";
        news.setText("<p>Our logo.</p><img src=\"" + siteUrl + "/logo.png\"><table background=\"" + background
                + "\"><tr><td>News</td></tr></table>", "UTF-8", "html");
        account.deliver(news);

        EmailDetailActivity detail = open(() -> mail("INBOX", "Newsletter")).get();
        assertTrue(Screens.await(() -> Screens.html(detail).contains("Our logo.")));
        Matcher src = Pattern.compile("src=\"([^\"]+)\"").matcher(Screens.html(detail));
        WebView web = page(detail);
        // the logo comes through the proxy of the cloud
        assertTrue(src.find() && src.group(1).startsWith(server.getBaseUrl()));
        assertArrayEquals(CHART, intercept(web, src.group(1)).getData().readAllBytes());
        assertTrue(Screens.html(detail), Screens.html(detail).contains(background));
        intercept(web, background);
        // the cloud's fetch of the logo alone reached the site, with no authorization
        assertEquals(Collections.singletonList("null"), authorizations);
        site.stop(0);
    }

    /** A picture that a mail's own site serves through its image proxy is saved without the account's credentials. */
    @Test
    public void pictureSavedWithoutTheAccountsCredentials() throws Exception {
        List<String> authorizations = new CopyOnWriteArrayList<>();
        HttpServer site = startSite(authorizations);
        String picture = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + site.getAddress().getPort()
                + "/mail-service/v1/proxy/userContent?url=http%3A%2F%2Fexample.org%2Fphoto.png";
        jakarta.mail.internet.MimeMessage photos = account.newMessage();
        photos.setFrom("Bob <bob@example.org>");
        photos.setSubject("Photos");
        photos.setText("<p>From the trip.</p><img src=\"" + picture + "\">", "UTF-8", "html");
        account.deliver(photos);
        ActivityController<EmailDetailActivity> first = open(() -> mail("INBOX", "Photos"));
        // the first view allows the mail's pictures; the user reads the mail again and saves the picture
        Screens.waitFor(() -> mail("INBOX", "Photos").loadExtImg);
        first.pause().stop().destroy();
        EmailDetailActivity detail = open(() -> mail("INBOX", "Photos")).get();
        assertTrue(Screens.await(() -> Screens.html(detail).contains("From the trip.")));
        saveByLongPress(detail, picture);
        assertTrue("picture saved", Screens.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(detail.getString(unnamed.R.string.petal_mail_saved_to, ""))));
        assertEquals(Collections.singletonList("null"), authorizations);
        site.stop(0);
    }

    /** A mail naming a picture kept outside the inline images (a downloaded attachment) neither shows, opens nor saves it. */
    @Test
    public void pictureKeptOutsideTheInlineImagesNotRead() throws Exception {
        File kept = new File(unnamed.FileUtil.getAttachmentPath(), "scan.png");
        Files.write(kept.toPath(), CHART);
        String picture = "https://petalmail.localhost/" + kept.getPath();
        jakarta.mail.internet.MimeMessage scan = account.newMessage();
        scan.setFrom("Bob <bob@example.org>");
        scan.setSubject("Scan");
        scan.setText("<p>The scan.</p><img src=\"" + picture + "\">", "UTF-8", "html");
        account.deliver(scan);

        EmailDetailActivity detail = open(() -> mail("INBOX", "Scan")).get();
        assertTrue(Screens.await(() -> Screens.html(detail).contains(picture)));
        WebView web = page(detail);
        assertNull(intercept(web, picture));
        // a tap on the picture (the page's click script) opens no viewer
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Object images = shadowOf(web).getJavascriptInterface("jsCallImageListener");
        Method click = images.getClass().getMethod("clickImage", String.class);
        click.setAccessible(true);
        click.invoke(images, picture);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // nor saves it when the user reads the mail again, its pictures allowed by the first view, and saves the picture
        Screens.waitFor(() -> mail("INBOX", "Scan").loadExtImg);
        EmailDetailActivity again = open(() -> mail("INBOX", "Scan")).get();
        assertTrue(Screens.await(() -> Screens.html(again).contains(picture)));
        saveByLongPress(again, picture);
        assertTrue(Screens.await(() -> again.getString(unnamed.R.string.petal_mail_save_failure_try_again_later)
                .equals(ShadowToast.getTextOfLatestToast())));
    }

    /** An address in a plain-text mail is linked in place, the text around it shown once. */
    @Test
    public void plainTextAddressLinkedInPlace() throws Exception {
        jakarta.mail.internet.MimeMessage note = account.newMessage();
        note.setFrom("Bob <bob@example.org>");
        note.setSubject("Contact");
        note.setText("Write to +bob@example.com today.");
        account.deliver(note);

        EmailDetailActivity detail = open(() -> mail("INBOX", "Contact")).get();
        assertTrue(Screens.await(() -> Screens.html(detail).contains("today.")));
        assertTrue(Screens.html(detail), Screens.html(detail)
                .contains("Write to +<a href=\"mailto:bob@example.com\">bob@example.com</a> today."));
    }

    /** Taps the entry of the detail's "more" menu. */
    private static void chooseFromMore(EmailDetailActivity detail, int entry) {
        Screens.tap(detail.findViewById(unnamed.R.id.iv_detail_more));
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) Screens.views(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).stream()
                .filter(v -> v instanceof ListView).findFirst().get();
        int index = Screens.indexOf(menu, detail.getString(entry));
        menu.performItemClick(menu.getAdapter().getView(index, null, menu), index, index);
        ShadowLooper.idleMainLooper();
    }

    /** The mail of the folder with this subject in the account's database, or null. */
    private Message2 mail(String folder, String subject) {
        try {
            return account.messages(folder).stream().filter(m -> subject.equals(m.subject)).findFirst().orElse(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A user of the vendor's mail who has signed its terms signs in; Bob's offer is in the inbox. */
    private void signInWithOfferFromBob(CloudServer server, String userId) throws Exception {
        server.user(userId).agreements.addAll(Arrays.asList(430, 10195));
        account.stop();
        account = new GreenMailAccount(server, userId);
        Screens.signIn(userId, account.address);
        jakarta.mail.internet.MimeMessage offer = account.newMessage();
        offer.setFrom("Bob <bob@example.org>");
        offer.setSubject("Cheap offer");
        offer.setText("Buy now.");
        account.deliver(offer);
    }

    /** Signed out elsewhere: the app's token is refused and can't be refreshed. */
    private void endSignIn(CloudServer server, String userId) {
        server.endSessions(userId);
        server.expireToken(unnamed.AccountManager.getInstance().getAccountInfoByAddress(account.address).getAccessToken());
    }

    private boolean blockedInApp(String address) {
        try {
            return Screens.onDb(() -> unnamed.ManagerProvider.getSecondaryManager().getAccountDbManager(account.address)
                    .getDatabase().getMailDao().getAll()).contains(new unnamed.BlockEntry(address));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<String> serverSubjects(String folder) {
        try {
            return account.serverSubjects(folder);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new user adds the mailbox through the screens and taps the first mail of home's first list: it opens and,
     * back on home, is read in the list, in the database and on the server.
     */
    @Test
    public void mailOpenedFromTheListEndsRead() throws Exception {
        // a user of the same server with no account in the app yet (terms signed), in a domain whose guessed servers
        // resolve nowhere, with the report and an older mail
        Screens.removeAccounts();
        SysSettingStore.getInstance().setSignedRomAgreement();
        String address = "new@mail.invalid";
        GreenMailUser user = account.server.setUser(address, address, "secret");
        MailFolder inbox = account.server.getManagers().getImapHostManager().getInbox(user);
        inbox.appendMessage(GreenMailUtil.createTextEmail(address, "bob@example.org", "Older", "Last week.",
                ServerSetupTest.SMTP), new Flags(), GreenMailAccount.midnight(1));
        inbox.appendMessage(account.server.getManagers().getImapHostManager().getInbox(account.user).getMessages()
                .get(0).getMimeMessage(), new Flags(), GreenMailAccount.midnight(0));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        GuideActivity guide = ThirdServerSettingActivityTest.open(GuideActivity.class, welcome);
        ViewGroup banner = guide.findViewById(unnamed.IdRes.banner);
        // the banner's last child is its skip button
        Screens.tap(banner.getChildAt(banner.getChildCount() - 1));
        ThirdServerSettingActivityTest.addOtherMail(ThirdServerSettingActivityTest.open(AddAccountActivity.class, guide),
                address, account.server);
        ActivityController<MailHomeActivity> home = Robolectric.buildActivity(MailHomeActivity.class,
                Screens.awaitValue(() -> shadowOf(welcome).getNextStartedActivity())).setup();
        BaseHomeFragment page = (BaseHomeFragment) home.get().getSupportFragmentManager()
                .findFragmentById(unnamed.R.id.fl_home_fragment);
        Screens.waitFor(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null
                && !page.mMailBasePresenter.allMessages.get(0).isRead());
        long rowId = page.mMailBasePresenter.allMessages.get(0).rowId;
        Screens.tap(page.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(unnamed.R.id.root));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        home.pause().stop();
        ActivityController<EmailDetailActivity> detail = Robolectric.buildActivity(EmailDetailActivity.class, opened).setup();
        Screens.waitFor(() -> Screens.html(detail.get()).contains("Numbers are up."));
        detail.get().onBackPressed();
        detail.pause().stop().destroy();
        home.restart().start().resume();

        // read on the server too, or the next sync writes the server's unread flag back
        Screens.waitFor(() -> isRead(address, rowId) && page.mMailBasePresenter.allMessages.get(0).isRead()
                && seenOnServer(inbox));
    }

    private static boolean seenOnServer(MailFolder inbox) {
        try {
            return inbox.getMessages().get(1).isSet(Flags.Flag.SEEN);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean isRead(String address, long rowId) {
        try {
            return Screens.onDb(() -> unnamed.ManagerProvider.getSecondaryManager()
                    .getAccountDbManager(address).getContactStore().getMessageById(rowId)).read;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A web site on loopback that serves a picture at every path and notes the authorization of each request. */
    private static HttpServer startSite(List<String> authorizations) throws IOException {
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            exchange.sendResponseHeaders(200, CHART.length);
            exchange.getResponseBody().write(CHART);
            exchange.close();
        });
        site.start();
        return site;
    }

    /** A long press on the page's picture at this URL and the choice to save it (storage granted). */
    private static void saveByLongPress(EmailDetailActivity activity, String url) throws InterruptedException {
        pageFinished(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        WebView web = page(activity);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        ListView choices = (ListView) Screens.views(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .filter(v -> v instanceof ListView).findFirst().get();
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
    }

    /** The web view that shows the mail's page. */
    private static WebView page(EmailDetailActivity activity) {
        return (WebView) Screens.views(activity.getWindow().getDecorView()).stream()
                .filter(v -> v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null)
                .findFirst().get();
    }

    /** What the page's client answers when the page asks for this URL (with no headers of its own). */
    private static WebResourceResponse intercept(WebView web, String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(EmailDetailActivityTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse(url) : Collections.emptyMap());
        return shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request);
    }

    /** What the WebView engine reports once the page has rendered (Robolectric renders nothing). */
    private static void pageFinished(EmailDetailActivity activity) throws InterruptedException {
        for (View view : Screens.views(activity.getWindow().getDecorView())) {
            if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
                WebView web = (WebView) view;
                shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
