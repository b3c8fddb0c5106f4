/*
 * Runs the app's cloud calls end to end against a CloudServer started before each test. setUp
 * seeds the client configuration, the global configuration XML and the operation accounts, then
 * signs in a fresh address and user id and keeps the returned access token; tearDown logs that
 * address out. Each test starts an asynchronous call whose callback writes into an
 * AtomicReference. Screens.waitFor then polls until the reference, the account's database or the
 * server's per-user state reflects the result. The private helpers build those callbacks, send a
 * raw request expecting failure, and rewrite the route file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import cloudserver.CloudServer;

import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.mail.common.network.usecase.SetBirthdayUserCase;
import com.huawei.mail.common.network.usecase.SignaturesInfo;
import com.huawei.panshi.foundation.network.base.ErrorStatus;
import com.huawei.panshi.foundation.network.base.RequestCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The cloud jobs against the local replacement server, through the app's own pipeline: use case,
 * RequestTask, HttpRestCall, the server, and back into the database and settings store.
 */
@RunWith(MailTestRunner.class)
@Config(application = Application.class)
public class CloudApiTest {
    /**
     * Static, so it keeps counting across the new instance JUnit makes for each test, giving me1,
     * me2 and so on.
     */
    private static int accounts;

    /** The app keeps its per-account managers for the process, so each test signs in an address of its own. */
    private final String address = "me" + (++accounts) + "@petal.test";

    private final Context context = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private String userId;
    private String token;

    @Before
    public void setUp() throws IOException {
        // The holder must know the context before any app code below reads it.
        AppContextHolder.getInstance().init(context);
        // each test starts as the app's process does, its settings store reading this test's settings
        SysSettingStore.instance = null;
        server = CloudServer.start(context);
        // what the sign-in fetches: the client and the global configuration, the operator accounts
        server.putClientConfig("DEFAULT", "log_server_secret_key", "secret-1");
        // The client key target_language ends up in the settings store under targetLanguage, as
        // whatTheSignInFetchesLandsInTheApp checks.
        server.putClientConfig("US", "target_language", "de");
        // The protocol URL in this XML is what the web view allow-list is later expected to
        // contain.
        server.setGlobalConfig("<Infos version=\"1.0\" version-code=\"2\"><country site-id=\"5\" iso-2code=\"US\"/>"
            + "<petalmail-user-protocols urls='[\"https://help.petal.test/\"]'/></Infos>");
        // Stored in lower case, while the later check asks with a capital N.
        server.setOperationAccounts(Collections.singletonList("news@petal.test"));
        // nanoTime gives each test's server user a distinct id.
        userId = "user-" + System.nanoTime();
        // The token is kept so tests can expire it on the server or send it directly.
        token = Screens.signIn(userId, address).getAccessToken();
    }

    @After
    public void tearDown() {
        // signed out, so that each test's sign-in is the device's only vendor account
        AccountCacheCleaner.getInstance().logout(address);
    }

    @Test
    public void blockListAddQueryRemoveFollowsServerAndDatabase() {
        AtomicReference<Bundle> added = new AtomicReference<>();
        BlockListUtil.addBlockList("spam@example.com", address, operation(added));
        // Both the success callback and the database row are awaited, since the callback can
        // arrive before the row is written.
        Screens.waitFor(() -> added.get() != null && dbBlockList().size() == 1);
        assertTrue(server.user(userId).blockList.contains("spam@example.com"));

        AtomicReference<List<BlockEntry>> synced = new AtomicReference<>();
        BlockListUtil.syncBlockList(address, new BlockListUtil.BlockListSyncCallback() {
            @Override
            public void onSuccess(List<BlockEntry> blockList) {
                synced.set(blockList);
            }

            @Override
            public void onFailure(List<BlockEntry> blockList) {
                fail("sync failed");
            }
        });
        Screens.waitFor(() -> synced.get() != null);
        assertEquals("S", synced.get().get(0).indexKey);

        AtomicReference<Bundle> removed = new AtomicReference<>();
        BlockListUtil.removeBlockList("spam@example.com", address, operation(removed));
        // Removal is judged by the database emptying and then the server's list, not by the
        // callback.
        Screens.waitFor(() -> dbBlockList().isEmpty());
        assertTrue(server.user(userId).blockList.isEmpty());
    }

    @Test
    public void expiredTokenRetriesOnceWithFreshToken() {
        // The stored token now fails on the server. The add below can only reach the server's list
        // if the pipeline obtains a new token and sends the request again.
        server.expireToken(token);
        AtomicReference<Bundle> added = new AtomicReference<>();
        BlockListUtil.addBlockList("late@example.com", address, operation(added));
        Screens.waitFor(() -> server.user(userId).blockList.contains("late@example.com"));
    }

    @Test
    public void signatureAddThenModify() {
        AtomicReference<SignaturesInfo> saved = new AtomicReference<>();
        SignaturesListUtil.addSignatureOnServer("default", "Regards", address, signatures(saved));
        Screens.waitFor(() -> saved.get() != null);
        // The id comes back from the server in the saved result and is reused so that the modify
        // targets the same signature.
        String id = saved.get().getSignatureId();
        assertEquals("Regards", server.user(userId).signatures.get(id).optString("info"));

        // Cleared so the next wait blocks until the modify callback arrives, instead of returning
        // at once on the add result.
        saved.set(null);
        SignaturesListUtil.modifySignatureOnServer(id, "default", "Cheers", address, signatures(saved));
        Screens.waitFor(() -> saved.get() != null);
        assertEquals("Cheers", server.user(userId).signatures.get(id).optString("info"));
        AtomicReference<SignaturesInfo> local = new AtomicReference<>();
        // The local copy has to show the modified text too, not just the server.
        SignaturesListUtil.getSignaturesFromDB(address, signatures(local));
        Screens.waitFor(() -> local.get() != null);
        assertEquals("Cheers", local.get().getInfo());
    }

    @Test
    public void birthdayIsSentAsItsOwnRequestHoldsIt() {
        LoginResult signedIn = new LoginResult();
        // A freshly issued token, not the one from setUp, authorizes this request.
        signedIn.setAccessToken(server.issueToken(userId));
        signedIn.setSiteDomain(server.getSiteDomain());
        SetBirthdayUserCase.RequestValues first = new SetBirthdayUserCase.RequestValues("19800101", signedIn);
        // A second RequestValues is built from the same LoginResult but never run. The assertion
        // shows that building it does not change what the first one sends.
        new SetBirthdayUserCase.RequestValues("19850202", signedIn);
        // The use case runs on the account's send executor with no callback, so success shows only
        // on the server.
        new UseCaseExecutor(ManagerProvider.getSecondaryManager().getFolderCache(address).getSendExecutor())
            .execute(new SetBirthdayUserCase(), first, null);
        // Waits until the server's birth date has moved off 19900517, then checks that it holds
        // the first request's value.
        Screens.waitFor(() -> !server.user(userId).birthDate.equals("19900517"));
        assertEquals("19800101", server.user(userId).birthDate);
    }

    @Test
    public void whatTheSignInFetchesLandsInTheApp() {
        // Both values come from what setUp seeded and are read decrypted from the settings store.
        assertEquals("secret-1", SysSettingStore.getInstance().getDecryptedString("log_server_secret_key", ""));
        assertEquals("de", SysSettingStore.getInstance().getDecryptedString("targetLanguage", ""));
        // The seeded address is lower case, so this passes only if the lookup ignores case.
        Screens.waitFor(() -> OperationAccountUtil.getInstance().isOperationAccount("News@petal.test"));
        Screens.waitFor(() -> Arrays.asList(GlobalCfgManager.getInstance(context).getWebViewWhiteUrls())
            .contains("https://help.petal.test/"));
    }

    @Test
    public void failuresReachTheCallersFailurePath() throws IOException {
        // a server code other than success
        server.expireToken(token);
        Bundle refused = send(new QueryUserConfigRequest(token, address));
        assertEquals(200, refused.getInt("responseCode"));
        // The HTTP exchange succeeds with 200, yet the server's return code sends the request down
        // the failure path.
        assertEquals(CloudServer.TOKEN_INVALID, refused.getInt("retCode"));

        // an HTTP error: the route points below a path the server does not serve
        routeAccountDomain(server.getBaseUrl() + "/gone");
        Bundle notFound = send(new QueryUserConfigRequest(server.issueToken(userId), address));
        assertEquals(404, ((ErrorStatus) notFound.getParcelable("requestError")).getErrorCode());

        // a reply that is no JSON: the route points at a page
        routeAccountDomain(server.getBaseUrl() + "/legal/petal-mail/terms.htm?to=");
        Bundle page = send(new QueryUserConfigRequest(server.issueToken(userId), address));
        assertEquals(1000, page.getInt("retCode"));

        // no network: nothing is sent
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Clearing the active network makes the request fail without reaching the server, with
        // response code 1001.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Bundle offline = send(new QueryUserConfigRequest(token, address));
        assertEquals(1001, offline.getInt("responseCode"));
        CloudServer.start(context);
    }

    /**
     * Queues a request through RequestAgent and returns the Bundle its failure callback receives.
     * getAndSet asserting null catches a second failure callback for the same request.
     */
    private Bundle send(HttpRequest request) {
        AtomicReference<Bundle> failure = new AtomicReference<>();
        RequestAgent.getInstance(context).addTask(new RequestTask.Builder(context, request, new RequestCallback(context) {
            @Override
            public void onSuccess(Bundle result) {
                fail("unexpected success");
            }

            @Override
            public void onFailure(Bundle result) {
                assertNull(failure.getAndSet(result));
            }
        }).build());
        Screens.waitFor(() -> failure.get() != null);
        return failure.get();
    }

    /**
     * The writer opens the route file in append mode, so each call adds a key=value line after any
     * earlier ones instead of replacing the file.
     */
    private void routeAccountDomain(String url) throws IOException {
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), GrsClient.ROUTES_FILE), true)) {
            out.write("com.huawei.petalmail/accountDomainUrl=" + url + "\n");
        }
    }

    /**
     * Reads the block list through BlockListUtil. A null list and a failure both become an empty
     * list, so conditions such as isEmpty() work and never meet null.
     */
    private List<BlockEntry> dbBlockList() {
        AtomicReference<List<BlockEntry>> list = new AtomicReference<>();
        BlockListUtil.getBlockListFromDB(address, new BlockListUtil.BlockListSyncCallback() {
            @Override
            public void onSuccess(List<BlockEntry> blockList) {
                list.set(blockList == null ? new ArrayList<>() : blockList);
            }

            @Override
            public void onFailure(List<BlockEntry> blockList) {
                list.set(new ArrayList<>());
            }
        });
        Screens.waitFor(() -> list.get() != null);
        return list.get();
    }

    /**
     * A null params bundle still becomes an empty Bundle, so the reference turns non-null on every
     * success, which is what the waits test for. onFailure leaves it null, so a failed call just
     * keeps the wait going.
     */
    private static BlockListUtil.BlockListOperationCallback operation(AtomicReference<Bundle> result) {
        return new BlockListUtil.BlockListOperationCallback() {
            @Override
            public void onSuccess(Bundle params) {
                result.set(params == null ? new Bundle() : params);
            }

            @Override
            public void onFailure(Bundle params) {
            }
        };
    }

    /**
     * Any error callback fails the test, while success hands the signature info to the waiting
     * test.
     */
    private static SignaturesListUtil.SignaturesCallback signatures(AtomicReference<SignaturesInfo> result) {
        return new SignaturesListUtil.SignaturesCallback() {
            @Override
            public void onSuccess(SignaturesInfo signaturesInfo) {
                result.set(signaturesInfo);
            }

            @Override
            public void onError(SignaturesInfo signaturesInfo) {
                fail("signature call failed");
            }
        };
    }
}
