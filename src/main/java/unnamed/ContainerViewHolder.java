/*
 * A final RecyclerView view holder type with a declared accessor returning a FrameLayout.
 */
package unnamed;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ContainerViewHolder extends RecyclerView.ViewHolder {

    protected ContainerViewHolder() {
        super(null);
    }

    public FrameLayout getFrameContainer() {
        throw null;
    }
}
