/*
 * Stand-in for the vendor's FAQ SDK category screen (not served on any registry). The help pages
 * come from the vendor's FAQ service, which can't be had: the screen names the pages it would
 * show and offers the SDK's feedback form, which zips the app's log and hands the feedback on
 * through the app's FeedbackSubmitTask.
 */
package com.huawei.phoneservice.faq.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.phoneservice.faq.FaqBaseActivity;
import com.huawei.phoneservice.faq.utils.SdkFaqManager;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackZipBean;
import com.huawei.phoneservice.feedbackcommon.network.FeedbackWebConstants;
import com.huawei.phoneservice.feedbackcommon.utils.SubmitListener;
import com.huawei.phoneservice.feedbackcommon.utils.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import unnamed.FeedbackSubmitTask;

public class FaqCategoryActivity extends FaqBaseActivity implements SubmitListener {
    public EditText problemView;

    public EditText contactView;

    public TextView resultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Help and service");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView pages = new TextView(this);
        pages.setText("Help pages (" + SdkFaqManager.getSdk().getSdk("country") + ", "
            + SdkFaqManager.getSdk().getSdk("language") + ", channel " + getKnowledgeChannel() + ")");
        root.addView(pages);
        problemView = new EditText(this);
        problemView.setHint("Describe the problem");
        root.addView(problemView);
        contactView = new EditText(this);
        contactView.setHint("Contact");
        root.addView(contactView);
        Button send = new Button(this);
        send.setText("Send feedback with logs");
        send.setOnClickListener(view -> sendFeedback());
        root.addView(send);
        resultView = new TextView(this);
        root.addView(resultView);
        setContentView(root);
    }

    public void sendFeedback() {
        File zip = new File(FeedbackWebConstants.getZipFilePath(this));
        try {
            ZipUtil.zip(zip, "logcat.txt", readOwnLog());
        } catch (IOException e) {
            resultView.setText("Logs not saved: " + e.getMessage());
            return;
        }
        FeedbackInfo info = new FeedbackInfo();
        info.setProblemDesc(problemView.getText().toString());
        info.setContact(contactView.getText().toString());
        info.setZipFileName(zip.getName().replace(".zip", ""));
        new FeedbackSubmitTask(this, true, null,
            Collections.singletonList(new FeedbackZipBean(zip.getName(), zip.length())), info).attachListener(this);
    }

    @Override
    public void submitNotify(int notifyType, int errorCode, String data) {
        resultView.setText(notifyType == 6 ? "Feedback sent: " + data : "Feedback not sent (" + errorCode + ")");
    }

    /**
     * The app's own log lines (an app may read its own); none where the device has no logcat.
     */
    private static byte[] readOwnLog() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try (InputStream in = new ProcessBuilder("logcat", "-d").redirectErrorStream(true).start().getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                log.write(buffer, 0, n);
            }
        } catch (IOException e) {
            log.reset();
        }
        return log.toByteArray();
    }
}
