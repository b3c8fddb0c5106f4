/*
 * Stand-in for a piece of the vendor's feedback SDK (not served on any registry): what a feedback
 * task keeps while it sends (its context, the log archives, the call in flight and a request
 * waiting for a renewed access token).
 */
package unnamed;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedbackZipBean;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class FeedbackTaskBase {
    public Context context;

    public boolean zipEnabled;

    public List<FeedbackZipBean> zipBeans;

    public WeakReference<Submit> submitRef;

    public WeakReference<BaseSdkUpdateRequest> sdkUpdateRef;
}
