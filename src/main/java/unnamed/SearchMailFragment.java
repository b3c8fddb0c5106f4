/*
 * Shows mail search results in a vertical RecyclerView and passes taps back to the SearchListener
 * given at construction. The owner pushes results through refreshUI or setEntityMessages and the
 * total through setTotalMail. The stored list is what onItemClick indexes into. A tap on an unread
 * message marks it read, queues the flag update on the account's folder executor, redraws the list
 * and notifies the listener. Touches on the list hide the soft keyboard. Each resume re-renders
 * the last results unless setIsRefresh(false) was called first.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.mail.core.search.view.SearchRvAdapter;
import com.huawei.mail.core.view.WrapLinearLayoutManager;

import java.util.List;

/**
 * 搜索邮件列表展示
 */
public class SearchMailFragment extends BaseFragment implements SearchFragmentCallback,
        SearchRvAdapter.ItemClickListener {

    private static final String TAG = "SearchFragmentMail";

    public RecyclerView mRecyclerView;
    public SearchRvAdapter mAdapter;
    public SearchListener mListener;
    /**
     * The list last pushed in; taps map their position into it, so it must match what the adapter
     * shows.
     */
    public List<Message2> mEntityMessages;
    public String mStr;
    public int mFlag;
    /**
     * One-shot switch; onResume consumes a false value and sets it back to true.
     */
    public boolean mIsRefresh = true;
    public int mTotalMail;
    public int mPageNum;
    public String mAccountAddress;

    /**
     * Leaves mListener, mAccountAddress and mFlag unset.
     */
    public SearchMailFragment() {
    }

    /**
     * 构造函数
     *
     * @param listener 请求监听器
     */
    public SearchMailFragment(SearchListener listener, int flag, String str) {
        Logger3.info(TAG, "SearchMailFragment create", true);

        mListener = listener;
        // The address is read once, here, and later read-flag updates use it; if no account is
        // found it stays null.
        AccountCache curAccountSp = ManagerProvider.getPrimaryManager().getCurrentAccountInfo();
        if (!ObjectUtils.isEmpty(curAccountSp)) {
            mAccountAddress = curAccountSp.getAddress();
        } else {
            Logger3.error(TAG, "curAccountSp is null.", true);
        }
        mFlag = flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.info(TAG, "onCreate", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger3.info(TAG, "onCreateView", true);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container.
        View view = inflater.inflate(LayoutRes2.mail_search_fragment, container, false);

        mRecyclerView = view.findViewById(IdRes.rv);
        // Must run after mRecyclerView is found, since initAdapter configures it.
        initAdapter();
        mRecyclerView.addOnItemTouchListener(mTouchListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.info(TAG, "onResume mFlag " + mFlag, true);
        // A resume after setIsRefresh(false) skips one re-render and re-arms it; every other
        // resume redraws the stored messages with flag -1.
        if (mIsRefresh) {
            refreshUI(mEntityMessages, mStr, -1);
        } else {
            mIsRefresh = true;
        }
    }

    /**
     * 初始化 adapter
     */
    public void initAdapter() {
        Logger3.info(TAG, "initAdapter ", true);

        LinearLayoutManager layoutManager = new WrapLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mAdapter = new SearchRvAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int position) {
        Logger3.info(TAG, "onClickListener position " + position, true);
        if (ObjectUtils.isEmpty(mEntityMessages)) {
            Logger3.info(TAG, "onClickListener entityMessages is empty", true);
            return;
        }
        // Positions past the end return early; a negative position reaches get and is caught
        // below.
        if (position >= mEntityMessages.size()) {
            Logger3.info(TAG, "onClickListener entityMessages size " + mEntityMessages.size(), true);
            return;
        }
        Message2 message = null;
        try {
            message = mEntityMessages.get(position);
        } catch (IndexOutOfBoundsException e) {
            Logger3.error(TAG, "onClickListener IndexOutOfBoundsException " + e.getMessage(), true);
            return;
        }
        if (message == null) {
            Logger3.info(TAG, "onClickListener entityMessages is empty", true);
            return;
        }
        // Only an unread message triggers a write; the local flag is set before the background
        // update is queued.
        if (!message.isRead()) {
            message.setRead(true);
            updateReadStatus(message);
        }
        refreshAdapter();
        mListener.onItemClick(message);
    }

    @Override
    public void setSearchString(String str) {
        mStr = str;
    }

    public void setEntityMessages(final List<Message2> entityMessages, String str) {
        Logger3.info(TAG, "setEntityMessages str " + str, false);
        mEntityMessages = entityMessages;
        mStr = str;
    }

    public void refreshUI(final List<Message2> entityMessages, final String str, final int flag) {
        Logger3.info(TAG, "refreshUI mTotalMail " + mTotalMail, true);
        // Posts to the UI thread so callers on other threads may use it. mTotalMail is read when
        // the task runs, so a setTotalMail call made before then is included. The adapter is
        // updated before the stored list, and both happen in the same posted task.
        activity.runOnUiThread(() -> {
            mAdapter.setEntityMessages(entityMessages, flag, mTotalMail);
            setEntityMessages(entityMessages, str);
        });
    }

    /**
     * Only logs; the value is not kept.
     */
    public void setIsLoadedAll(boolean isLoadedAll) {
        Logger3.info(TAG, "setIsLoadedAll isLoadedAll " + isLoadedAll, true);
    }

    public void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    public void setTotalMail(int totalMail) {
        Logger3.info(TAG, "setTotalMail totalMail " + totalMail, true);
        mTotalMail = totalMail;
    }

    public RecyclerView.OnItemTouchListener mTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            int action = e.getAction();
            // Down or move events hide the keyboard; returning false still lets scrolling and item
            // taps through.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                Logger3.info(TAG, "onInterceptTouchEvent ", true);
                UiUtils.hideSoftInput(mRecyclerView);
            }
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean isDis) {
        }
    };

    public final void updateReadStatus(final Message2 message) {
        Logger3.info(TAG, "updateReadStatus", true);
        // The flag write runs on the folder cache's executor for this account, keeping it off the
        // calling thread.
        ManagerProvider.getSecondaryManager().getFolderCache(mAccountAddress).getExecutor().execute(() -> EmailUtils.updateMessageFlags(message, mAccountAddress));
    }

    public void setIsRefresh(boolean isRefresh) {
        Logger3.info(TAG, "setIsRefresh isRefresh " + isRefresh, true);
        mIsRefresh = isRefresh;
    }

    public void resetPageNum() {
        // Logs the previous page number before setting it to zero.
        Logger3.info(TAG, "setPageNum mPageNum " + mPageNum, true);
        mPageNum = 0;
    }

    public void setIsUpLoadingState(boolean isUpLoadingState) {
        // Only logs; the value is not kept.
        Logger3.info(TAG, "setIsUpLoadingState isUpLoadingState " + isUpLoadingState, true);
    }
}
