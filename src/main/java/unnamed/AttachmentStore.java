/*
 * Wraps the attachment DAO of one account's database with guarded insert, update, delete and
 * lookup calls. Each method first resolves the database through getMailDb and checks its
 * arguments, then makes a single DAO call. On a failed check or any thrown exception it logs under
 * the "DaoAttachmentImp" tag and returns -1, null or an empty list instead of throwing. Nothing is
 * cached between calls, so each call sees whatever database the account key currently resolves to.
 */
package unnamed;

import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.mail.common.database.EntityAttachment;
import com.huawei.mail.common.database.PetalMailDB;

import java.util.ArrayList;
import java.util.List;

public class AttachmentStore 
{
	/**
	 * Selects which account's database getMailDb resolves; it is public and mutable, so
	 * reassigning it redirects every later call.
	 */
	public String accountKey;
	
	public AttachmentStore(String accountKey)
	{
		this.accountKey = accountKey;
	}

    /**
     * delete EntityAttachment
     *
     * @param id EntityAttachment id
     * @return the result of the database call, or -1 if an error occurred
     */
    public int deleteById(long id) 
	{
        // getMailDb is called once for this check and again for the query, so each call does two
        // separate lookups; a negative id is rejected, while zero passes through to the DAO.
        if (StringUtils2.isEmpty(getMailDb()) || id < 0) 
		{
            Logger3.logError("DaoAttachmentImp","petalMailDB == null || id < 0", true);
            return -1;
        }
        try 
		{
            // The DAO's return value is passed back unchanged; only the guard and exception paths
            // produce -1.
            return getMailDb().getMessageRecordDao().deleteById(id);
        } catch (SQLiteException eSQL)
		{
            Logger3.logException("DaoAttachmentImp", eSQL, "SQLException", true);
            return -1;
        } catch (Exception e) 
		{
            Logger3.logException("DaoAttachmentImp", e, "Other Exception", true);
            return -1;
        }
    }

    /**
     * delete the attachments of a message
     *
     * @param messageId email's messageId
     * @return the result of the database call, or -1 if an error occurred
     */
    public int deleteByMessageId(String messageId)
	{
        // An empty messageId is rejected before any query runs, so deleting by an empty id never
        // reaches the database.
        if (StringUtils2.isEmpty(getMailDb()) || StringUtils2.isEmpty(messageId))
		{
            Logger3.logError("DaoAttachmentImp","petalMailDB == null || messageId == null", true);
            return -1;
        }
        try
		{
            return getMailDb().getMessageRecordDao().deleteByMessageId(messageId);
        } catch (SQLiteException eSQL) 
		{
            Logger3.logException("DaoAttachmentImp", eSQL, "SQLException", true);
            return -1;
        } catch (Exception e) 
		{
            Logger3.logException("DaoAttachmentImp", e, "Other Exception", true);
            return -1;
        }
    }

    /**
     * insert a EntityAttachment
     *
     * @param attachment the EntityAttachment which you want to insert
     * @return the result of the database call, or -1 if an error occurred
     */
    public synchronized long insert(EntityAttachment attachment) 
	{
        // Only insert is synchronized on this instance; the other methods run without any lock.
        if (StringUtils2.isEmpty(getMailDb()) || StringUtils2.isEmpty(attachment)) 
		{
            Logger3.logError("DaoAttachmentImp","petalMailDB == null || attachment == null", true);
            return -1;
        }
        try 
		{
            return getMailDb().getMessageRecordDao().insert(attachment);
        } catch (SQLiteException eSQL)
		{
            Logger3.logException("DaoAttachmentImp", eSQL, "SQLException", true);
            return -1;
        } catch (Exception e) 
		{
            Logger3.logException("DaoAttachmentImp", e, "Other Exception", true);
            return -1;
        }
    }

    /**
     * query EntityAttachment by type and tmpDraftMessageId
     *
     * @param tmpDraftMessageId tmpDraftMessageId
     * @return EntityAttachment
     */
    @Nullable
    public EntityAttachment findByTypeAndTmpDraftId(int type, long tmpDraftMessageId)
	{
        // Only the draft id is range-checked; type is passed to the DAO as given.
        if (StringUtils2.isEmpty(getMailDb()) || tmpDraftMessageId < 0) 
		{
            Logger3.logError("DaoAttachmentImp","petalMailDB == null || tmpDraftMessageId < 0", true);
            return null;
        }
        try 
		{
            return getMailDb().getMessageRecordDao().getByTypeAndId(type, tmpDraftMessageId);
        } catch (SQLiteException eSQL) 
		{
            Logger3.logException("DaoAttachmentImp", eSQL, "SQLException", true);
            return null;
        } catch (Exception e) 
		{
            Logger3.logException("DaoAttachmentImp", e, "Other Exception", true);
            return null;
        }
    }

    /**
     * query EntityAttachment by location, messageId,  email type
     *
     * @param messageId messageId
     * @param location location
     * @return EntityAttachment
     */
    @Nullable
    public EntityAttachment findByTypeMessageAndLocation(int type, String messageId, String location)
	{
        // Only messageId is checked; location reaches findByKeys as given, even if it is empty or
        // null.
        if (StringUtils2.isEmpty(getMailDb()) || StringUtils2.isEmpty(messageId)) 
		{
            Logger3.logError("DaoAttachmentImp","petalMailDB == null || location messageId is empty", true);
            return null;
        }
        try 
		{
            return getMailDb().getMessageRecordDao().findByKeys(type, messageId, location);
        } catch (SQLiteException eSQL) 
		{
            Logger3.logException("DaoAttachmentImp", eSQL, "SQLException", true);
            return null;
        } catch (Exception e) 
		{
            Logger3.logException("DaoAttachmentImp", e, "Other Exception", true);
            return null;
        }
    }
    /**
     * query EntityAttachment by location, messageId
     *
     * @param messageId messageId
     * @param location location
     * @return EntityAttachment
     */
    @Nullable
    public EntityAttachment findByMessageAndLocation(String messageId, String location)
	{
        // As with the typed lookup, location is not validated here and goes straight to
        // findByPair.
        if (StringUtils2.isEmpty(getMailDb()) || StringUtils2.isEmpty(messageId)) 
		{
            Logger3.logError("DaoAttachmentImp","petalMailDB == null || location messageId is empty", true);
            return null;
        }
        try 
		{
            return getMailDb().getMessageRecordDao().findByPair(messageId, location);
        } catch (SQLiteException eSQL) 
		{
            Logger3.logException("DaoAttachmentImp", eSQL, "SQLException", true);
            return null;
        } catch (Exception e)
		{
            Logger3.logException("DaoAttachmentImp", e, "Other Exception", true);
            return null;
        }
    }
	
	  /**
	   * Resolves the database on every call through the secondary manager, keyed by accountKey;
	   * being final, subclasses cannot redirect it.
	   */
	  public final PetalMailDB getMailDb() 
	  {
        return ManagerProvider.getSecondaryManager().getAccountDbManager(accountKey).getDatabase();
      }
	  
    /**
     * update a EntityAttachment
     *
     * @param attachment the EntityAttachment which you want to update
     * @return the result of the database call, or -1 if an error occurred
     */
	
    public int update(EntityAttachment attachment) 
	{
        // Same guard as insert, but update takes no lock, so an update can run while an insert on
        // the same instance is in progress.
        if (StringUtils2.isEmpty(getMailDb()) || StringUtils2.isEmpty(attachment)) 
		{
            Logger3.logError("DaoAttachmentImp","petalMailDB == null || attachment == null", true);
            return -1;
        }
        try 
		{
            return getMailDb().getMessageRecordDao().update(attachment);
        } catch (SQLiteException eSQL)
		{
            Logger3.logException("DaoAttachmentImp", eSQL, "SQLException", true);
            return -1;
        } catch (Exception e) 
		{
            Logger3.logException("DaoAttachmentImp", e, "Other Exception", true);
            return -1;
        }
    }

    /**This method is used for query EntityAttachment by id
     * @return EntityClass EntityAttachment
     */
    @Nullable
    public EntityAttachment findById(long id) 
	{
        // A negative id returns null without a query; null is also what a failed query yields, so
        // callers cannot tell "not found" from "error".
        if (StringUtils2.isEmpty(getMailDb()) || id < 0) 
		{
            Logger3.logError("DaoAttachmentImp","petalMailDB == null || id < 0", true);
            return null;
        }
        try
		{
            return getMailDb().getMessageRecordDao().getById(id);
        } catch (SQLiteException eSQL)
		{
            Logger3.logException("DaoAttachmentImp", eSQL, "SQLException", true);
            return null;
        } catch (Exception e) 
		{
            Logger3.logException("DaoAttachmentImp", e, "Other Exception", true);
            return null;
        }
    }

    /**
     * query EntityAttachment by locationPath
     *
     * @param locationPath locationPath of the EntityAttachment
     */
    @Nullable
    public EntityAttachment findByLocationPath(String locationPath) 
	{
        // The log messages in this method carry the method name, unlike the others, which share
        // generic texts.
        if (StringUtils2.isEmpty(getMailDb())|| StringUtils2.isEmpty(locationPath)) 
		{
            Logger3.logError("DaoAttachmentImp", "getAttachmentByLocationPath petalMailDB == null || locationPath is null. ", true);
            return null;
        }
        try 
		{
            return getMailDb().getMessageRecordDao().findByLocationPath(locationPath);
        } catch (SQLiteException eSQL) 
		{
            Logger3.logException("DaoAttachmentImp", eSQL, "getAttachmentByLocationPath SQLException", true);
            return null;
        } catch (Exception e) 
		{
            Logger3.logException("DaoAttachmentImp", e, "getAttachmentByLocationPath Other Exception", true);
            return null;
        }
    }

    /**
     * query list of EntityAttachment by tmpDraftMessageId
     *
     * @param tmpDraftMessageId tmpDraftMessageId of the first EntityAttachment
     * @return the EntityAttachment list, or an empty list if nothing was found or an error occurred
     */
    @NonNull
    public List<EntityAttachment> findAllByTmpDraftId(long tmpDraftMessageId)
	{
        // The result starts as an empty list so the guard-failure path still honours @NonNull.
        List<EntityAttachment> result = new ArrayList<>();
        if (StringUtils2.isEmpty(getMailDb()) || tmpDraftMessageId < 0)
		{
            Logger3.logError("DaoAttachmentImp","petalMailDB == null || tmpDraftMessageId < 0", true);
            return result;
        }
        try
		{
            // If this call throws, result keeps the empty list it started with.
            result = getMailDb().getMessageRecordDao().findAllById(tmpDraftMessageId);
        } catch (SQLiteException eSQL) 
		{
            Logger3.logException("DaoAttachmentImp", eSQL, "SQLException", true);
        } catch (Exception e) 
		{
            Logger3.logException("DaoAttachmentImp", e, "Other Exception", true);
        }
        // A null from the DAO becomes a fresh empty list; for example, if the DAO returns null for
        // draft id 5, the caller gets [] instead of null.
        return (result == null) ? new ArrayList<>() : result;
    }

    @NonNull
    public List<EntityAttachment> findAllByMessageId(String messageId)
	{
        // Pre-set to an empty list, which the guard path returns directly without passing it
        // through AttachmentMatcher.
        List<EntityAttachment> result = new ArrayList<>();
        if (StringUtils2.isEmpty(getMailDb()) || StringUtils2.isEmpty(messageId))
		{
            Logger3.logError("DaoAttachmentImp","petalMailDB == null || messageId == null", true);
            return result;
        }
        try 
		{
            result = getMailDb().getMessageRecordDao().findAllByMessageId(messageId);
        } catch (SQLiteException eSQL)
		{
            Logger3.logException("DaoAttachmentImp", eSQL, "SQLException", true);
        } catch (Exception e) 
		{
            Logger3.logException("DaoAttachmentImp", e, "Other Exception", true);
        }

        // Unlike findAllByTmpDraftId, the list is not null-checked here but handed to
        // AttachmentMatcher.match with the messageId, on both the success and the exception path.
        return AttachmentMatcher.match(result, messageId);
    }
}
