/*
 * Builds one set of worker pools for an account in the constructor, each named from the account
 * name, and exposes them through getters. Most pools let idle core threads time out; the message,
 * copy, delete, idle and send pools do not. newExecutor builds an extra pool on demand that is not
 * kept here.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * @description 账户任务执行器
 */

public class AccountExecutors {

    /**
     * Account name the pools were built for; the constructor passes it to every pool.
     */
    public String accountName;
    public NetworkThreadPool messageExecutor;
    public RequestAgentPool fetchExecutor;
    public CopyExecutor copyExecutor;
    public MoveExecutor moveExecutor;
    public DeleteExecutor deleteExecutor;
    public FetchMailExecutor flagExecutor;
    public AppendExecutor appendExecutor;
    public IdleThreadPool idleExecutor;
    public UidExecutor uidExecutor;
    public FolderExecutor folderExecutor;
    public UseCaseScheduler sendExecutor;
    public BaseThreadPool allMessageExecutor;

    public AccountExecutors(String accountName) {
        this.accountName = accountName;

        messageExecutor = new NetworkThreadPool(accountName);
        fetchExecutor = new RequestAgentPool(accountName);
        fetchExecutor.allowCoreThreadTimeOut(true);
        copyExecutor = new CopyExecutor(accountName);
        moveExecutor = new MoveExecutor(accountName);
        moveExecutor.allowCoreThreadTimeOut(true);
        deleteExecutor = new DeleteExecutor(accountName);
        flagExecutor = new FetchMailExecutor(accountName);
        flagExecutor.allowCoreThreadTimeOut(true);
        appendExecutor = new AppendExecutor(accountName);
        appendExecutor.allowCoreThreadTimeOut(true);
        idleExecutor = new IdleThreadPool(accountName);
        uidExecutor = new UidExecutor(accountName);
        uidExecutor.allowCoreThreadTimeOut(true);
        folderExecutor = new FolderExecutor(accountName);
        folderExecutor.allowCoreThreadTimeOut(true);
        sendExecutor = new UseCaseScheduler(accountName);
        // Bounded pool: 5 core threads growing to 15, 1000 ms keep-alive, and a queue capped at
        // 400 tasks. Its name is the masked account name plus a suffix, not the raw name.
        allMessageExecutor = new BaseThreadPool(5, 15, 1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(400), AddressMasker.mask(accountName) + "_getAllMessage");
        allMessageExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Returns a new small pool with 1 core thread, 2 at most, 100 ms keep-alive and an unbounded
     * queue. It is named from the accountName and flag parameters, not this object's field, and is
     * not stored here, so the caller owns it and must shut it down.
     */
    public BaseThreadPool newExecutor(String accountName, String flag) {
        BaseThreadPool tmp = new BaseThreadPool(1, 2, 100L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), ThreadFactories.newThreadFactory(accountName, flag));
        tmp.allowCoreThreadTimeOut(true);
        return tmp;
    }

    public IdleThreadPool getIdleExecutor() {
        return idleExecutor;
    }

    public CopyExecutor getCopyExecutor() {
        return copyExecutor;
    }

    /**
     * Returns the move pool.
     */
    public MoveExecutor getExecutor() {
        return moveExecutor;
    }

    public FetchMailExecutor getFlagExecutor() {
        return flagExecutor;
    }

    public BaseThreadPool getAllMessageExecutor() {
        return allMessageExecutor;
    }

    public NetworkThreadPool getMessageExecutor() {
        return messageExecutor;
    }

    public FolderExecutor getFolderExecutor() {
        return folderExecutor;
    }

    public AppendExecutor getAppendExecutor() {
        return appendExecutor;
    }

    public UidExecutor getUidExecutor() {
        return uidExecutor;
    }

    public DeleteExecutor getDeleteExecutor() {
        return deleteExecutor;
    }

    public UseCaseScheduler getSendExecutor() {
        return sendExecutor;
    }

    public RequestAgentPool getPushExecutor() {
        return fetchExecutor;
    }

}
