/*
 * Stand-in for the vendor's UI-kit pull-to-refresh widget (not served on any registry): how
 * HwSwipeRefreshLayout learns about a view linked to the list, such as a collapsing app bar.
 */
package com.huawei.uikit.hwswiperefreshlayout.widget;

public interface HwLinkageViewInfoCallBack {
    boolean hasLinkageView();

    int getLinkageViewState();

    int getLinkageViewHeight();
}
