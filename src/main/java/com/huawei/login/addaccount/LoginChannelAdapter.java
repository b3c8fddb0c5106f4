/*
 * Shows a fixed list of login channels in a RecyclerView, each row with a name, an icon and a
 * divider, and reports a tap as the channel code at that row's position to one listener. Three
 * parallel arrays of codes, names and icons are indexed by adapter position, so they must keep the
 * same order and length. getItemCount counts only the code array. Names are resolved from the
 * context once, in the constructor.
 */
package com.huawei.login.addaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.StringIds;

public class LoginChannelAdapter extends RecyclerView.Adapter<LoginChannelAdapter.ChannelViewHolder> {
    /**
     * Sets the row order: index i pairs with channelNames[i] and channelIcons[i]. The array is
     * static, so every adapter instance shares it.
     */
    public static final int[] channelCodes = new int[]{
            4097,
            4098,
            4099,
            4100,
            4101,
            4103
    };
    public String[] channelNames = null;
    public int[] channelIcons = new int[]{
            DrawableResources.ic_petal_mail,
            DrawableResources.ic_qq_mail,
            DrawableResources.ic_163_mail,
            DrawableResources.ic_126_mail,
            DrawableResources.ic_outlook,
            DrawableResources.ic_others_mail
    };
    public ChannelClickListener listener;

    public final LayoutInflater mInflater;

    public LoginChannelAdapter(Context context) {
        // Two of these entries fill a shared string resource with a label argument, so those rows
        // differ only in that argument.
        channelNames = new String[]{
                context.getString(StringIds.petal_mail_app_name),
                context.getString(StringIds.petal_mail_platform_mail, "QQ"),
                context.getString(StringIds.petal_mail_platform_mail, "163"),
                context.getString(StringIds.petal_mail_platform_mail, "126"),
                context.getString(StringIds.petal_mail_outlook),
                context.getString(StringIds.petal_mail_others_mail)
        };
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(LayoutRes2.item_login_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, final int position) {
        // The lambda captures the position at bind time, so the code it reports is the one for the
        // row as it was bound.
        holder.rootView.setOnClickListener(view -> {
            // The listener stays null until setChannelClickListener is called, and until then taps
            // do nothing.
            if (listener != null) {
                listener.onChannelClick(channelCodes[position]);
            }
        });

        holder.nameView.setText(channelNames[position]);
        holder.iconView.setImageResource(channelIcons[position]);
        // The divider is hidden only on the last row; with six codes, position 5 gets GONE and
        // positions 0 to 4 show it.
        holder.lineView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return channelCodes.length;
    }

    public void setChannelClickListener(ChannelClickListener listener) {
        this.listener = listener;
    }

    public interface ChannelClickListener {
        void onChannelClick(int channel);
    }

    /**
     * Looks up its four child views once, at creation, so onBindViewHolder can set text, icon and
     * visibility without searching the item view again.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView nameView;
        public View lineView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(IdRes.root);
            iconView = (ImageView) itemView.findViewById(IdRes.iv_icon);
            nameView = (TextView) itemView.findViewById(IdRes.tv_name);
            lineView = itemView.findViewById(IdRes.view_line);
        }
    }
}
