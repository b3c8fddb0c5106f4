/*
 * A dialog fragment base that shows itself by adding itself in a fragment transaction committed
 * with state loss allowed, so showing after the host has saved its state does not throw. Before
 * the commit, commitShow uses reflection inside a privileged block to set the framework's private
 * dismissed flag to false and its shown flag to true, the same flags the framework's own show
 * sets. dismiss likewise goes through dismissAllowingStateLoss. The lifecycle overrides only add
 * log lines for attach, detach and destroy.
 */
package com.huawei.login.birthday;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

import unnamed.Logger3;

public class BaseShowDialogFragment extends DialogFragment {

    /**
     * Used only as a prefix in the error log for the first reflection step; every log call passes
     * its own fixed tag.
     */
    public String logTag = "BaseShowDialogFragment";

    // 通过反射将对话框标记为已显示，再以允许状态丢失的方式提交
    public void commitShow(final FragmentManager manager, final String tag) {
        try {
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    try {
                        // Each field is set in its own try block, so a lookup or access failure on
                        // one is logged and does not skip the other.
                        Field field = DialogFragment.class.getDeclaredField("mDismissed");
                        field.setAccessible(true);
                        field.set(BaseShowDialogFragment.this, false);
                    } catch (RuntimeException e) {
                        Logger3.error("BaseShowDialogFragment", logTag + " RuntimeException: " + e.getClass().getSimpleName(), true);
                    } catch (Exception e) {
                        Logger3.info("BaseShowDialogFragment", "error = " + e.getClass().getSimpleName(), true);
                    }
                    try {
                        Field field = DialogFragment.class.getDeclaredField("mShownByMe");
                        field.setAccessible(true);
                        field.set(BaseShowDialogFragment.this, true);
                    } catch (RuntimeException e) {
                        Logger3.error("BaseShowDialogFragment", "RuntimeException: " + e.getClass().getSimpleName(), true);
                    } catch (Exception e) {
                        Logger3.info("BaseShowDialogFragment", "error = " + e.getClass().getSimpleName(), true);
                    }
                    // doPrivileged needs a return value, but the result is ignored.
                    return new Object();
                }
            });
        } catch (Exception e) {
            Logger3.error("BaseShowDialogFragment", "Exception: " + e.getClass().getSimpleName(), true);
        }
        // The transaction is committed even when both reflection steps failed. Because state loss
        // is allowed, the added fragment can be dropped if the host's state is restored later.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(BaseShowDialogFragment.this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Routing through dismissAllowingStateLoss means dismissing after the host has saved its
        // state does not raise IllegalStateException.
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Sends the platform show(manager, tag) entry point through commitShow, so every show uses
        // the state-loss commit.
        commitShow(manager, tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger3.info("BaseShowDialogFragment", "dialog is attached", true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger3.info("BaseShowDialogFragment", "dialog is detached", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.info("BaseShowDialogFragment", "onDestroy", true);
    }
}
