/*
 * Broadcasts integer progress values to listeners through one shared static registry. getInstance
 * lazily creates a single notifier, and resetProgress pushes 0 to every registered listener. The
 * registry keeps listeners in insertion order with no nulls or duplicates, and each callback
 * receives the registry itself, the value and false.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProgressNotifier {
    public static ProgressNotifier notifier = null;
    public static ListenerRegistry registry = new ListenerRegistry() {
        private final List<ProgressListener> listeners = new ArrayList();

        @Override
        public void notifyProgress(int progress) {
            // Listeners are called while the lock is held. Iteration runs over a copy of the list, so
            // adding or removing a listener inside onProgressChanged does not disturb the
            // current notification.
            synchronized (this.listeners) {
                Iterator<ProgressListener> it = new ArrayList<>(this.listeners).iterator();
                while (it.hasNext()) {
                    it.next().onProgressChanged(this, progress, false);
                }
            }
        }

        @Override
        public void removeListener(ProgressListener listener) {
            synchronized (this.listeners) {
                this.listeners.remove(listener);
            }
        }

        // Null listeners and ones already present (compared by equals) are ignored, so a listener
        // is notified once per call however often it registers.
        @Override
        public synchronized void addListener(ProgressListener listener) {
            synchronized (this.listeners) {
                if (listener == null) {
                    return;
                }
                if (!this.listeners.contains(listener)) {
                    this.listeners.add(listener);
                }
            }
        }
    };

    /**
     * Synchronised so that concurrent first calls cannot create two instances.
     */
    public static synchronized ProgressNotifier getInstance() {
        if (notifier == null) {
            notifier = new ProgressNotifier();
        }
        return notifier;
    }

    public static ListenerRegistry getRegistry() {
        return registry;
    }

    public void resetProgress() {
        registry.notifyProgress(0);
    }
}
