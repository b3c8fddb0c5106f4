/*
 * Keeps the current account's folder list and one move-to dialog, shared through a single lazily
 * created instance. setFolders stores the list returned by FolderSorter.sort, and initMoveToDialog
 * builds the dialog, its RecyclerView and its adapter. showMoveToDialog then filters the stored
 * folders against the current folder and hands them to the adapter before showing.
 * showMoveToDialog needs initMoveToDialog to have run first, because dialog and adapter stay null
 * until then. isShowMoveTo and isInboxOrOtherFile read the same stored list, so until setFolders
 * stores a list they can only answer true for the INBOX and Spam names.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.mail.core.home.folder.MoveToFolderAdapter;
import com.huawei.mail.core.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动多邮件时，文件夹管理类
 */
public class FolderManager {

    /**
     * Holds the sorted list from setFolders; it is null until then and is emptied in place by
     * clearFolders.
     */
    public List<FolderInfo> folders = null;

    public Typeface mediumTypeface;

    public Typeface weightedTypeface;

    public MoveToFolderAdapter moveToFolderAdapter = null;

    public AlertDialog dialog = null;

    public static FolderManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The holder's static field is created only when the holder class is first initialized.
     */
    public static class InstanceHolder {

        public static FolderManager INSTANCE = new FolderManager();

        public static FolderManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The address is used only in log lines, so it is masked before it is logged.
     */
    public final String getAccountAddress() {
        return AddressMasker.mask(AccountManager.getInstance().getCurrentAddress());
    }

    public List<FolderInfo> getMoveToFolders(String folderName) {
        String accountAddress = getAccountAddress();
        Logger3.info("FolderManager", "getMoveToFolder folderName " + folderName + ",address " + accountAddress, true);
        List<FolderInfo> resultStatement = new ArrayList<>();
        // An empty folder list or an empty current name gives an empty result list, never null.
        if (StringUtils2.isEmpty(folders) || StringUtils2.isEmpty(folderName)) {
            Logger3.info("FolderManager", "getMoveToFolder folders is empty.", true);
            return resultStatement;
        }
        for (FolderInfo folder : folders) {
            String folderShowName = folder.getDisplayName();
            String folderServerId = folder.getServerId();
            FolderType type = folder.getType();
            // 跳过名称为空的文件夹以及当前所在的文件夹
            if (StringUtils2.isEmpty(folderShowName) || folderName.equalsIgnoreCase(folderServerId)) {
                continue;
            }
            // && binds tighter than ||, so the name exclusion applies only to NO_SELECT folders.
            // CUSTOM and INBOX folders that passed the skip check are kept whatever their name,
            // and a NO_SELECT folder is kept unless its display name equals the literal, ignoring
            // case.
            if (type == FolderType.CUSTOM || type == FolderType.INBOX || type == FolderType.NO_SELECT
                && !folderShowName.equalsIgnoreCase("[Gmail]")) {
                Logger3.info("FolderManager", "getMoveToFolder name " + folderShowName + ",getType " + type + ",serverID "
                    + folderServerId, true);
                resultStatement.add(folder);
            }
        }
        // 垃圾邮件文件夹单独追加到列表末尾
        for (FolderInfo folder : folders) {
            // Spam folders are added in a second pass so they come after all the others, still in
            // sorted order. This pass skips only the current folder, not empty names. Example:
            // current INBOX with Inbox(INBOX), Work(CUSTOM) and Junk(SPAM) gives [Work, Junk].
            if (folder.getType() == FolderType.SPAM && !folderName.equalsIgnoreCase(folder.getServerId())) {
                Logger3.info("FolderManager", "getMoveToFolder FolderType.SPAM name " + folder.getDisplayName() + ",serverID "
                    + folder.getServerId(), true);
                resultStatement.add(folder);
            }
        }
        Logger3.info("FolderManager", "getMoveToFolder list.size " + resultStatement.size(), true);
        return resultStatement;
    }

    /**
     * 展示移动到的弹窗
     *
     * @param activity 打开弹窗的Activity
     */
    public void showMoveToDialog(Activity activity, String folderName) {
        Logger3.info("FolderManager", "showMoveToDialog folderName " + folderName, true);
        if (StringUtils2.isEmpty(dialog) || StringUtils2.isEmpty(moveToFolderAdapter)) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindow()
            .getWindowManager()
            .getDefaultDisplay()
            .getMetrics(displayMetrics);
        // Takes the shorter side of the screen so the width is the same in portrait and landscape,
        // e.g. 1080 on a 1080x2340 display.
        int dialogWidth = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
        List<FolderInfo> list = getMoveToFolders(folderName);
        moveToFolderAdapter.setFolders(list);
        dialog.show();
        // The window is resized only after show and only for more than five folders, to the
        // short-side width and a fixed height of 987 pixels. Shorter lists keep the dialog's
        // default size.
        if (!StringUtils2.isEmpty(list) && list.size() > 5) {
            dialog.getWindow()
                .setLayout(dialogWidth, 987);
        }
    }

    /**
     * 初始化移动到的弹窗
     *
     * @param context           上下文
     * @param folderClickListener 列表条目点击事件监听
     * @param dismissListener   推出弹窗时的监听
     */
    public void initMoveToDialog(Context context, MoveToFolderAdapter.FolderClickListener folderClickListener,
                                    DialogInterface.OnDismissListener dismissListener) {
        // Each call replaces the dialog and the adapter, so an earlier dialog no longer receives
        // folders from showMoveToDialog.
        View view = LayoutInflater.from(context).inflate(LayoutRes2.dialog_multi_folder, null, false);
        dialog = new AlertDialog.Builder(context).setView(view).create();
        TextView folderTitle = view.findViewById(IdRes.tv_dialog_title);
        RecyclerView mFolderRecyclerView = view.findViewById(IdRes.recyclerView);
        moveToFolderAdapter = new MoveToFolderAdapter(context);
        LinearLayoutManager layoutManager = new WrapLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        moveToFolderAdapter.setOnFolderClickListener(folderClickListener);
        dialog.setOnDismissListener(dismissListener);
        mFolderRecyclerView.setLayoutManager(layoutManager);
        mFolderRecyclerView.setAdapter(moveToFolderAdapter);

        // 标题使用Medium字重的字体
        mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        // Typeface.create with a numeric weight exists only from API 28, and weight 500 is medium.
        // Older devices fall back to the named sans-serif-medium family.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            weightedTypeface = Typeface.create(Typeface.DEFAULT, 500, false);
        }
        Logger3.info("FolderManager",
            "initMoveToDialog >= Build.VERSION_CODES.P " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && weightedTypeface != null) {
            folderTitle.getPaint().setTypeface(weightedTypeface);
        }
        else {
            folderTitle.getPaint().setTypeface(mediumTypeface);
        }
        folderTitle.invalidate();
    }

    public void setFolders(List<FolderInfo> folders) {
        // An empty or missing list is ignored and the folders stored before stay untouched.
        if (StringUtils2.isEmpty(folders)) {
            Logger3.warn("FolderManager", "setFolders folders is null", true);
            return;
        }
        Logger3.info("FolderManager", "setFolders folders.size " + folders.size(), true);
        this.folders = FolderSorter.sort(folders);
    }

    public void hideMoveToDialog() {
        dismissDialog();
    }

    /**
     * True for the INBOX or Spam names in any case; otherwise true only when a CUSTOM folder's
     * server id matches folderName, ignoring case.
     */
    public boolean isInboxOrOtherFile(String folderName) {
        Logger3.info("FolderManager", "isInboxOrOtherFile folderName " + folderName, true);
        if (StringUtils2.isEmpty(folderName)) {
            return false;
        }
        if ("INBOX".equalsIgnoreCase(folderName) || "Spam".equalsIgnoreCase(folderName)) {
            return true;
        }
        if (StringUtils2.isEmpty(folders)) {
            return false;
        }
        for (FolderInfo folderInfo : folders) {
            Logger3.info("FolderManager", "isInboxOrOtherFile folder.getName() " + folderInfo.getServerId(), true);
            if (folderInfo.getServerId().equalsIgnoreCase(folderName) && folderInfo.getType() == FolderType.CUSTOM) {
                Logger3.info("FolderManager", "isInboxOrOtherFile getType " + folderInfo.getType(), true);
                return true;
            }
        }
        return false;
    }

    public void clearFolders() {
        String accountAddress = getAccountAddress();
        Logger3.info("FolderManager", "clearFolders address " + accountAddress, true);
        // Clears the stored list in place instead of dropping it, so later calls see an empty
        // list.
        if (!StringUtils2.isEmpty(folders)){
            folders.clear();
        }
    }

    /**
     * Unlike isInboxOrOtherFile, any CUSTOM folder in the list makes this true, whatever
     * folderName is.
     */
    public boolean isShowMoveTo(String folderName) {
        Logger3.info("FolderManager", "isShowMoveTo folderName " + folderName, true);
        if (StringUtils2.isEmpty(folderName)) {
            return false;
        }
        if ("INBOX".equalsIgnoreCase(folderName) || "Spam".equalsIgnoreCase(folderName)) {
            return true;
        }
        Logger3.info("FolderManager", "isShowMoveTo folders is null ? " + StringUtils2.isEmpty(folders), true);
        if (StringUtils2.isEmpty(folders)) {
            return false;
        }
        for (FolderInfo folderInfo : folders) {
            if (folderInfo.getType() == FolderType.CUSTOM) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        if (!StringUtils2.isEmpty(dialog)) {
            dialog.dismiss();
        }
    }
}
