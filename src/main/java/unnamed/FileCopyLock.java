/*
 * Serializes a copy operation named by a lock file in a cache directory. A process-wide
 * ReentrantLock keyed by the file's absolute path guards threads, and when useFileLock is set, an
 * exclusive FileChannel lock on the file guards other processes. Callers must pair acquire with
 * release on the same instance, since the channel is kept per instance.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 文件复制锁
 */
public class FileCopyLock {
  public final Lock lock;
  public final File lockFile;
  public final boolean useFileLock;
  /**
   * Shared by all instances, so two FileCopyLock objects for the same path get the same Lock;
   * entries are never removed.
   */
  public static final Map<String, Lock> LOCKS =
      new HashMap<>();
  public FileChannel channel;

  public FileCopyLock(final String lockName, final File cacheDir,
      final boolean useFileLock) {
    this.lockFile = new File(cacheDir, lockName + ".lck");
    this.lock = getLockForPath(this.lockFile.getAbsolutePath());
    this.useFileLock = useFileLock;
  }

  /**
   * get lock from LOCKS
   *
   * @param path absolute path of the lock file
   * @return Lock
   */
  public static Lock getLockForPath(final String path) {
    synchronized (LOCKS) {
      Lock lock = LOCKS.get(path);
      if (lock == null) {
        lock = new ReentrantLock();
        LOCKS.put(path, lock);
      }
      return lock;
    }
  }

  /**
   * acquire lock
   */
  public void acquire() {
    this.lock.lock();
    if (this.useFileLock) {
      try {
        channel = new FileOutputStream(this.lockFile).getChannel();
        channel.lock();
      } catch (IOException e) {
        if (channel != null) {
          try {
            channel.close();
          } catch (IOException ignored) {
            // ignored
          }
        }
        // The in-process lock is released here, so a caller whose acquire threw must not call
        // release.
        this.lock.unlock();
        throw new IllegalStateException("Unable to grab copy lock.", e);
      }
    }
  }

  /**
   * release lock
   */
  public void release() {
    if (this.channel != null) {
      try {
        this.channel.close();
      } catch (IOException e) {
        // ignored
      }
    }
    this.lock.unlock();
  }
}
