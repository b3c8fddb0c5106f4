package unnamed;

import android.content.Context;

/**
 * Holds the application context, set once by MailApplication at start, for code that has no
 * context of its own. ContextHolder is the same holder under another name.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private volatile Context context;

    protected AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        return context;
    }
}
