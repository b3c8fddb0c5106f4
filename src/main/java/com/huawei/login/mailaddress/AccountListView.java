/*
 * Lets a list view grow to the height of all its rows instead of scrolling, so it can sit inside
 * another scrolling layout and show every entry at once.
 */
package com.huawei.login.mailaddress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
* 账号列表，按全部内容的高度展开显示
*
*/
public class AccountListView extends ListView {
    public AccountListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The size is shifted right by two because a MeasureSpec keeps its mode in the top two bits,
     * so the largest usable size must fit in the lower 30 bits.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以AT_MOST方式给出足够大的高度，使列表按全部内容测量高度
        int measureHeight = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // 使用父类的的方式测量控件大小
        super.onMeasure(widthMeasureSpec, measureHeight);
    }
}
