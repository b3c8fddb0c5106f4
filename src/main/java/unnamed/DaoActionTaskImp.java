/*
 * Wraps one account's settings DAO in guarded calls that do not throw. Each method resolves the
 * account's database and returns a fallback (0 or null) when it is missing; otherwise it forwards
 * to the DAO. Any exception from the DAO is caught, logged with a message that separates SQLite
 * failures from others, and turned into the same fallback. Callers therefore see failure only as a
 * 0 count or a null result.
 */
package unnamed;

import android.database.sqlite.SQLiteException;

import com.huawei.mail.common.database.PetalMailDB;

import java.util.List;

public class DaoActionTaskImp
{

    /**
     * Account key passed to getAccountDbManager on every database lookup; it is public, so
     * changing it sends later calls to another account's database.
     */
    public String accountinfo;

    public DaoActionTaskImp(String s)
    {
        accountinfo = s;
    }

    /**
     * Looks the database up again on every call instead of caching it, so each public method
     * resolves it twice: once for the null check and once for the DAO call.
     */
    public final PetalMailDB getDatabase()
    {
        return ManagerProvider.getSecondaryManager().getAccountDbManager(accountinfo).getDatabase();
    }

    /**
     * Returns the DAO's delete result, or 0 when the database is missing or the delete throws, so
     * a 0 alone does not show whether a failure happened.
     */
    public int deleteByTaskId(long l)
    {
        if(ObjectUtils.isNull(getDatabase()))
        {
            LogUtil.warn("DaoActionTaskImp", "task == null || petalMailDB == null", true);
            return 0;
        }
        // Default log message; the SQLiteException branch replaces it, so the log shows which kind
        // of failure occurred.
        String s = "deleteEntityActionTaskByTaskId Other Exception";
        Exception exception;
        // The SQLiteException clause comes before the general one because Java rejects a catch of
        // a subclass placed after its superclass.
        try
        {
            return getDatabase().getSettingsDao().deleteById(l);
        }
        catch(SQLiteException e)
        {
            exception = e;
            s = "deleteEntityActionTaskByTaskId SQLException";
        }
        catch(Exception e)
        {
            exception = e;
        }
        // Reached only after one of the catches ran, so exception is always assigned here.
        LogUtil.error("DaoActionTaskImp", exception, s, true);
        return 0;
    }

    /**
     * Reports 1 after a DAO insert that did not throw, ignoring anything the DAO returns; 0 for a
     * null task, a missing database or an exception.
     */
    public int insert(ActionTask actiontask)
    {
        // Short-circuits: a null task returns before the database is looked up.
        if(ObjectUtils.isNull(actiontask) || ObjectUtils.isNull(getDatabase()))
        {
            LogUtil.warn("DaoActionTaskImp", "task == null || petalMailDB == null", true);
            return 0;
        }else
        {
            String s = "insert Other Exception";
            Exception exception;
            try
            {
                getDatabase().getSettingsDao().insert(actiontask);
                return 1;
            }
            catch(SQLiteException e)
            {
                exception = e;
                s = "insert SQLException";
            }
            catch(Exception e)
            {
                exception = e;
            }
            LogUtil.error("DaoActionTaskImp", exception, s, true);
            return 0;
        }
    }

    /**
     * Returns null rather than an empty list on a missing database or an exception, so callers
     * must check for null before iterating.
     */
    public List<ActionTask> getAll()
    {
        if(ObjectUtils.isNull(getDatabase()))
        {
            LogUtil.warn("DaoActionTaskImp", "task == null || petalMailDB == null", true);
            return null;
        }
        String s = "getAllEntityActionTask Other Exception";
        Exception exception;
        try
        {
            return getDatabase().getSettingsDao().getAll();
        }
        catch(SQLiteException e)
        {
            exception = e;
            s = "getAllEntityActionTask SQLException";
        }
        catch(Exception e)
        {
            exception = e;
        }
        LogUtil.error("DaoActionTaskImp", exception, s, true);
        return null;
    }

    /**
     * Passes the folder name and action type unchanged to getByFolderAndAction; null on a missing
     * database or an exception.
     */
    public List<ActionTask> getByFolderNameAndActionType(String s, int i)
    {
        if(ObjectUtils.isNull(getDatabase()))
        {
            LogUtil.warn("DaoActionTaskImp", "task == null || petalMailDB == null", true);
            return null;
        }
        String s1 = "getEntityActionTaskByFolerNameAndActionType Other Exception";
        Exception exception;
        try
        {
            return getDatabase().getSettingsDao().getByFolderAndAction(s, i);
        }
        catch(SQLiteException e)
        {
            exception = e;
            s1 = "getEntityActionTaskByFolerNameAndActionType SQLException";
        }
        catch(Exception e)
        {
            exception = e;
        }
        LogUtil.error("DaoActionTaskImp", exception, s1, true);
        return null;
    }

    /**
     * Delegates to getByMessageAndRow with the folder name and task id; a null may come from the
     * DAO itself or from the failure paths here.
     */
    public ActionTask getByFolderNameAndTaskId(String s, long l)
    {
        if(ObjectUtils.isNull(getDatabase()))
        {
            LogUtil.warn("DaoActionTaskImp", "task == null || petalMailDB == null", true);
            return null;
        }
        String s1 = "getEntityActionTask Other Exception";
        Exception exception;
        try
        {
            return getDatabase().getSettingsDao().getByMessageAndRow(s, l);
        }
        catch(SQLiteException e)
        {
            exception = e;
            s1 = "getEntityActionTask SQLException";
        }
        catch(Exception e)
        {
            exception = e;
        }
        LogUtil.error("DaoActionTaskImp", exception, s1, true);
        return null;
    }

    /**
     * Passes the given id to getNextAfter as the lower bound; null on a missing database or an
     * exception.
     */
    public List<ActionTask> getByTaskIdGreaterThan(long l)
    {
        if(ObjectUtils.isNull(getDatabase()))
        {
            LogUtil.warn("DaoActionTaskImp", "task == null || petalMailDB == null", true);
            return null;
        }
        String s = "getEntityActionTaskByGtTheTaskId Other Exception";
        Exception exception;
        try
        {
            return getDatabase().getSettingsDao().getNextAfter(l);
        }
        catch(SQLiteException e)
        {
            exception = e;
            s = "getEntityActionTaskByGtTheTaskId SQLException";
        }
        catch(Exception e)
        {
            exception = e;
        }
        LogUtil.error("DaoActionTaskImp", exception, s, true);
        return null;
    }

    public ActionTask getByTaskId(long l)
    {
        if(ObjectUtils.isNull(getDatabase()))
        {
            LogUtil.warn("DaoActionTaskImp", "task == null || petalMailDB == null", true);
            return null;
        }
        String s = "getEntityActionTask Other Exception";
        Exception exception;
        try
        {
            return getDatabase().getSettingsDao().getById(l);
        }
        catch(SQLiteException e)
        {
            exception = e;
            s = "getEntityActionTask SQLException";
        }
        catch(Exception e)
        {
            exception = e;
        }
        LogUtil.error("DaoActionTaskImp", exception, s, true);
        return null;
    }

    /**
     * Delegates to getAllOrdered and returns the whole list unchanged, not a single entry; null on
     * failure.
     */
    public List<ActionTask> getFirst()
    {
        if(ObjectUtils.isNull(getDatabase()))
        {
            LogUtil.warn("DaoActionTaskImp", "task == null || petalMailDB == null", true);
            return null;
        }
        String s = "getFirstEntityActionTask Other Exception";
        Exception exception;
        try
        {
            return getDatabase().getSettingsDao().getAllOrdered();
        }
        catch(SQLiteException e)
        {
            exception = e;
            s = "getFirstEntityActionTask SQLException";
        }
        catch(Exception e)
        {
            exception = e;
        }
        LogUtil.error("DaoActionTaskImp", exception, s, true);
        return null;
    }

    /**
     * Returns the DAO's update count, or 0 when the task is null, the database is missing or the
     * update throws.
     */
    public int update(ActionTask actiontask)
    {
        if(ObjectUtils.isNull(actiontask) || ObjectUtils.isNull(getDatabase()))
        {
            LogUtil.warn("DaoActionTaskImp", "task == null || petalMailDB == null", true);
            return 0;
        }
        String s = "update Other Exception";
        Exception exception;
        try
        {
            return getDatabase().getSettingsDao().update(actiontask);
        }
        catch(SQLiteException e)
        {
            exception = e;
            s = "update SQLException";
        }
        catch(Exception e)
        {
            exception = e;
        }
        LogUtil.error("DaoActionTaskImp", exception, s, true);
        return 0;
    }
}
