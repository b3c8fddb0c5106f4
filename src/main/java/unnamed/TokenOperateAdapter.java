/*
 * Feeds an array of strings into a list-style view, one row per string, with each row inflated
 * from token_operate_layout and showing its text in a single TextView. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Token操作选择的显示适配器
 */
public class TokenOperateAdapter extends BaseAdapter {
    public Context context;
    /**
     * A null array passed to the constructor leaves this default of one null entry, so getCount
     * returns 1 and getView shows a single empty row.
     */
    public String[] items = new String[1];

    public TokenOperateAdapter(Context context, String[] items) {
        this.context = context;
        if (null != items) {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflation and findViewById run only for new rows, and recycled rows get their holder
        // back from the tag set here.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(LayoutRes2.token_operate_layout, viewGroup, false);
            viewHolder.operateText = (TextView) view.findViewById(IdRes.operate_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // An empty or null item clears the text, so a recycled row does not keep the text of
        // whatever item it showed before.
        if (!TextUtils.isEmpty(items[i])) {
            viewHolder.operateText.setText(items[i]);
        } else {
            viewHolder.operateText.setText("");
        }
        return view;
    }

    public class ViewHolder {
        public TextView operateText;
    }
}
