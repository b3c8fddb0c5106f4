/*
 * Abstract RecyclerView adapter for ContainerViewHolder items that also implements ViewPager2's
 * StatefulAdapter and leaves subclasses to report whether they are active.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.StatefulAdapter;

/**
 * 适配器基类
 */
public abstract class BaseAdapter2 extends RecyclerView.Adapter<ContainerViewHolder> implements StatefulAdapter {

    public abstract boolean isActive();

    public class Callback2 {
        public void apply(boolean value) {
            throw null;
        }
    }
}
