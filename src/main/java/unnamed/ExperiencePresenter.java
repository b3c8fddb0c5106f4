/*
 * Each updateExperience call hands the model a fresh ExpImproveCallback. The model's reply, on
 * whatever thread the model uses, becomes a call on the screen's ExperienceCallback.
 */
package unnamed;

import android.content.Context;

/**
 * Sends the experience-plan switch to the server and reports the outcome to the screen.
 */
public class ExperiencePresenter {
    private static final String TAG = "ExperiencePresenter";

    public final Context context;

    public final ExperienceCallback callback;

    public final ExpImproveModel model = new UpdateExpImproveStatusModel();

    public ExperiencePresenter(Context context, ExperienceCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void updateExperience(final int status, String accountName) {
        model.updateExpImproveStatus(status, accountName, new ExpImproveCallback() {
            @Override
            public void onSuccess(String result) {
                Logger3.info(TAG, "updateExperience onSuccess " + status, true);
                // The result text is ignored and the screen gets the status that was requested,
                // which is why that parameter is final.
                callback.onExperienceStateChanged(status);
            }

            @Override
            public void onError(int errorCode) {
                Logger3.error(TAG, "updateExperience onError " + errorCode, true);
                // No state is passed on failure, so the screen redraws from what the account still
                // holds.
                callback.refreshSwitchState();
            }
        });
    }
}
