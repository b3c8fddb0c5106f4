package com.huawei.mail.core.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Logger3;

/**
 * LinearLayoutManager for lists whose data is replaced while a layout pass is pending: the
 * inconsistency RecyclerView reports then is logged instead of ending the app.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {
    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger3.error("WrapLinearLayoutManager", "onLayoutChildren " + e.getMessage(), true);
        }
    }
}
