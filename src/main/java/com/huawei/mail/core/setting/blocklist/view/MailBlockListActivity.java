/*
 * Shows the block list for the account named in the "AccountAddress" intent extra and lets the
 * user remove entries. A MailBlockListPresenter, built with this activity as its BlockListView,
 * loads the data and reports back through refreshView and showToast, which post their work to the
 * UI thread. BlockRVAdapter renders the rows and calls onDeleteBlock, which confirms with a dialog
 * before the presenter removes the address. A WaveSideView index jumps to the first entry of a
 * section. The list container's width and margins are recomputed after layout, configuration and
 * rotation changes, through the pendingLayout flag and a global layout listener.
 */
package com.huawei.mail.core.setting.blocklist.view;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.view.CustomDialog;
import com.huawei.mail.core.view.WaveSideView;
import com.huawei.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.ActionBarExWrapper;
import unnamed.ActivityUtils;
import unnamed.BaseUtil;
import unnamed.BlockEntry;
import unnamed.BlockListPresenter;
import unnamed.BlockListView;
import unnamed.ColorRes;
import unnamed.DeviceUtils;
import unnamed.DimenRes;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.MailBlockListPresenter;
import unnamed.ObjectUtils;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.UiUtil;
import unnamed.UiUtils;

/**
 * Block list
 */
public class MailBlockListActivity extends BaseActivity
        implements BlockRVAdapter.OnBlockDeleteListener, BlockListView {
    /**
     * The last list given to refreshView; the side bar listener and the confirmed removal read it.
     */
    private List<BlockEntry> blockList;

    private View emptyView;

    private BlockRVAdapter adapter;

    private RecyclerView blockRecycler;

    private WaveSideView sideBar;

    private BlockListPresenter presenter;

    private String accountAddress;

    private View blockListColumn;

    /**
     * Registered in addLayoutListener and removed in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private RelativeLayout listLayout;

    /**
     * Set when the list width should be recomputed. The global layout listener clears it and runs
     * updateListWidth once per set, so later layout passes do no extra work.
     */
    private boolean pendingLayout;

    /**
     * The rotation last handled by onScreenChanged. It starts at 0, the value of
     * Surface.ROTATION_0, so a screen still in its natural rotation is skipped.
     */
    private int pendingOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger3.info("MailBlockListActivity", "onCreate", true);
        // The theme is applied before super.onCreate and setContentView, so the views inflated
        // afterwards use it.
        setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_mail_block_list);
        accountAddress = ActivityUtils.getStringExtra(this, "AccountAddress");
        // The presenter needs the address, so the extra is read first. initView must run before
        // setupList, which uses the views that initView finds.
        presenter = new MailBlockListPresenter(this, this, accountAddress);
        initView();
        setupList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener drops the view tree's reference to this activity once it is
        // destroyed.
        if (blockListColumn != null && layoutListener != null) {
            blockListColumn.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode,
            Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // The column width is applied at once. The container width waits for the next layout pass,
        // when blockListColumn has its new width, and the flag is not set where UiUtils reports a
        // notch.
        UiUtils.setColumnLayoutWidth(blockListColumn, this);
        if (!UiUtils.hasNotchInScreen(this)) {
            pendingLayout = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UiUtils.setColumnLayoutWidth(blockListColumn, this);
        if (!UiUtils.hasNotchInScreen(this)) {
            pendingLayout = true;
        }
    }

    @Override
    public void onScreenChanged(int rotation) {
        super.onScreenChanged(rotation);
        int defaultRotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getRotation();
        // Does nothing when the rotation equals the last one handled or when UiUtils reports a
        // notch.
        if (pendingOrientation == defaultRotation || UiUtils.hasNotchInScreen(this)) {
            return;
        }

        View root = findViewById(IdRes.mail_block_list_layout);
        if (root == null || listLayout == null) {
            return;
        }

        Logger3.debug("MailBlockListActivity", "getScreenOrientation angle: " + defaultRotation, true);
        final int screenRotation = defaultRotation;
        // Recorded before the delayed step, so a second callback with the same rotation returns
        // early.
        pendingOrientation = defaultRotation;
        // extra is the notch height from UiUtils. The delayed step sets it as the start margin for
        // ROTATION_90, or as the end margin for ROTATION_270 when the root width equals
        // UiUtil.getScreenSize(this, 2), and clears both margins otherwise.
        final int extra = UiUtils.getNotchHeight(this) + 0;
        // The margins are set after a delay of 100, so root.getWidth is read then rather than when
        // the callback fires.
        listLayout.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams lp =
                                (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
                        if (screenRotation == Surface.ROTATION_90) {
                            lp.setMarginStart(extra);
                            lp.setMarginEnd(0);
                        } else if (screenRotation == Surface.ROTATION_270
                                && root.getWidth() == UiUtil.getScreenSize(
                                        MailBlockListActivity.this, 2)) {
                            lp.setMarginStart(0);
                            lp.setMarginEnd(extra);
                        } else {
                            lp.setMarginStart(0);
                            lp.setMarginEnd(0);
                        }
                        listLayout.setLayoutParams(lp);
                        listLayout.requestLayout();

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Setting the flag makes the next global layout pass also recompute the
                        // list width under the new margins.
                        pendingLayout = true;
                    }
                },
                100L);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(LayoutRes2.hwappbarpattern_title_item_layout, null);
        // The back icon is paired with a BackClickListener, which finishes the activity.
        ActionBarExWrapper.setupActionBar(
                actionBar,
                layout,
                this,
                false,
                getResources().getString(StringIds.mail_blocklist),
                null,
                getResources().getDrawable(DrawableResources.icon_mail_back, getTheme()),
                null,
                new BackClickListener(),
                null,
                null,
                ColorRes.color_00_000000);
    }

    private void setupList() {
        UiUtils.setColumnLayoutWidth(blockListColumn, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new BlockRVAdapter(this);
        blockRecycler.setLayoutManager(manager);
        blockRecycler.setAdapter(adapter);
        adapter.setDeleteListener(this);
        // refreshData is requested only after the adapter is created and attached, so a
        // refreshView that comes from it finds the adapter set.
        presenter.refreshData(accountAddress);
        addLayoutListener();
    }

    private void addLayoutListener() {
        ViewTreeObserver viewTreeObserver = blockListColumn.getViewTreeObserver();
        // Set before the listener is added, so the first layout pass sizes the list.
        pendingLayout = true;
        layoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (pendingLayout) {
                            pendingLayout = false;
                            updateListWidth();
                        }
                    }
                };

        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Initialize the view
     */
    private void initView() {
        Logger3.info("MailBlockListActivity", "initView", true);
        initActionBar();
        setStatusBarConfig(
                IdRes.mail_block_list_layout,
                ColorRes.petal_mail_color_setting_bg,
                ColorRes.petal_mail_color_setting_bg);
        UiUtil.setActionBarColor(
                this, getActionBar(), ColorRes.petal_mail_color_setting_bg);

        HwSwipeRefreshLayout swipeRefreshLayout = findViewById(IdRes.swipe_layout);
        blockRecycler = findViewById(IdRes.rv_block);
        sideBar = findViewById(IdRes.side_bar);
        emptyView = findViewById(IdRes.blocklist_empty_view);
        blockListColumn = findViewById(IdRes.mail_block_list_column);
        listLayout = findViewById(IdRes.list_layout);
        applyStatusAndNavigationColors();
    }

    private void updateListWidth() {
        int screenPadding = (int) getResources().getDimension(DimenRes.m_24_dp);
        ViewGroup.LayoutParams lp = listLayout.getLayoutParams();
        // On tablets and near-square screens the container is sized to the column plus the m_24_dp
        // dimension; for example, a 600 px column with a 48 px dimension gives 648 px. On other
        // screens it fills the parent.
        if (DeviceUtils.checkPad(this) || UiUtils.isNearSquareScreen(this)) {
            lp.width = blockListColumn.getWidth() + screenPadding;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        listLayout.setLayoutParams(lp);
        listLayout.requestLayout();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the address at this position from the adapter's list and asks the user to confirm.
     * Only the positive button removes it, by passing the address and the list last given to
     * refreshView to the presenter. A null or empty adapter list ends here without a dialog.
     */
    @Override
    public void onDeleteBlock(int position) {
        Logger3.info("MailBlockListActivity", "deleteBlockListener position " + position, true);
        List<BlockEntry> blockList = adapter.getBlockList();
        if (ObjectUtils.isEmpty(blockList)) {
            Logger3.info("MailBlockListActivity", "deleteBlockListener blockList is empty", true);
            return;
        }
        final String address = blockList.get(position).address;
        String alertPrompt =
                getString(StringIds.mail_blocklist_remove_notification, address);

        CustomDialog dialog = new CustomDialog(MailBlockListActivity.this);
        dialog.setTitleText(getResources().getString(StringIds.mail_blocklist_remove_titile))
                .setBodyText(alertPrompt)
                .setPositiveText(getResources().getString(StringIds.mail_blocklist_remove_button))
                .setNegativeText(getResources().getString(StringIds.petal_mail_dialog_cancel))
                .setListener(
                        new CustomDialog.CustomDialogListener() {
                            @Override
                            public void onNegativeClick(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositiveClick(AlertDialog dialog) {
                                dialog.dismiss();
                                presenter.removeBlockList(address, getBlockList());
                            }
                        })
                .create();
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

        // The dialog is shown only while the activity is not finishing; it is registered through
        // addManagedDialog and shown through BaseUtil.showDialogHidingNavBar.
        if (!dialog.isShowing() && !isFinishing()) {
            addManagedDialog(dialog);
            UiUtil.setDialogCutoutMode(dialog);
            BaseUtil.showDialogHidingNavBar(dialog);
        }
    }

    @Override
    public void showToast(int strId) {
        Logger3.info("MailBlockListActivity", " onToast str " + strId, true);
        // Posted with runOnUiThread, so this can be called from any thread.
        runOnUiThread(() -> UiUtil.showToastByResId(MailBlockListActivity.this, strId));
    }

    /**
     * Stores entries at once, then on the UI thread switches between the empty view and the side
     * bar, passes the list to the adapter and rebuilds the index.
     */
    @Override
    public void refreshView(final List<BlockEntry> entries) {
        Logger3.info("MailBlockListActivity", "refreshView", true);
        blockList = entries;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ObjectUtils.isEmpty(entries)) {
                    Logger3.info("MailBlockListActivity", "refreshView blockList is empty", true);
                    emptyView.setVisibility(View.VISIBLE);
                    sideBar.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    sideBar.setVisibility(View.VISIBLE);
                }
                // A null list stops here, so the adapter keeps its previous rows. An empty list
                // that is not null still reaches the adapter and clears it.
                if (entries == null || blockList == null) {
                    return;
                }
                adapter.setBlockList(blockList);

                // LinkedHashSet keeps first-seen order and drops repeats, so keys A, A, B, C give
                // the side bar items A, B, C.
                Set<String> indexLabels = new LinkedHashSet<>();
                for (BlockEntry blockEntry : entries) {
                    indexLabels.add(blockEntry.indexKey);
                }
                sideBar.setIndexItemValues(new ArrayList<>(indexLabels));
                sideBar.setOnSelectIndexItemListener(
                        (index) -> {
                            Logger3.info(
                                    "MailBlockListActivity",
                                    "sideBar.setOnSelectIndexItemListener",
                                    true);
                            // Scans blockList as it is at tap time and scrolls to the first row
                            // with the chosen key; offset 0 puts that row at the top. A key with
                            // no matching row does nothing.
                            for (int i = 0; i < blockList.size(); i++) {
                                if (blockList.get(i).indexKey.equals(index)) {
                                    LinearLayoutManager layoutManager =
                                            (LinearLayoutManager)
                                                    blockRecycler.getLayoutManager();
                                    layoutManager.scrollToPositionWithOffset(i, 0);
                                    return;
                                }
                            }
                        });
            }
        });
    }

    private List<BlockEntry> getBlockList() {
        return blockList;
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}
