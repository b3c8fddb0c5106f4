/*
 * Submits request tasks to the shared RequestAgentPool executor; getInstance builds a new agent on
 * every call, and addSyncTask differs from addTask only in calling markFinished on the task before
 * it runs.
 */
package unnamed;

import android.content.Context;

public final class RequestAgent {
    public RequestAgent() {
    }

    public static RequestAgent getInstance(Context context) {
        return new RequestAgent();
    }

    public void addSyncTask(RequestTask task) {
        Logger3.info("RequestAgent", "enter addSynTask " + task.getRequestName(), true);
        task.markFinished();
        task.executeOnExecutor(RequestAgentPool.getInstance());
    }

    public void addTask(RequestTask task) {
        Logger3.info("RequestAgent", "enter addTask " + task.getRequestName(), true);
        task.executeOnExecutor(RequestAgentPool.getInstance());
    }


}
