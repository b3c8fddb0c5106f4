package unnamed;

import com.huawei.phoneservice.faq.base.constants.FaqConstants;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;

import java.util.List;

/**
 * View contract for the FAQ feedback screen. Failures arrive either as an error code or as a raw
 * throwable, through separate callbacks.
 */
public interface FaqFeedbackView extends BaseView {
    /**
     * show problem list
     *
     * @param problemEnities problemEnities
     */
    void showProblemList(List<FeedBackResponse.ProblemEnity> problemEnities);

    /**
     * set error view
     *
     * @param errorCode errorCode
     */
    void setErrorView(FaqConstants.FaqErrorCode errorCode);

    /**
     * set throwable view
     *
     * @param throwable throwable
     */
    void setThrowableView(Throwable throwable);

    /**
     * hide progress
     */
    void hideProgress();

    /**
     * show problem
     *
     * @param faqLoadAnswerOrQuestion faqLoadAnswerOrQuestion
     */
    void showProblem(FeedBackResponse.ProblemEnity faqLoadAnswerOrQuestion);

    void showSearchResult(FaqSearchResult result);

    /**
     * isSelected comes with the search result it applies to.
     */
    void showResult(boolean isSelected, FaqSearchResult result);
}
