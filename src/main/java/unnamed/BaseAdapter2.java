package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 适配器基类
 */
public abstract class BaseAdapter2 extends RecyclerView.g<ContainerViewHolder> implements AdapterContract {

    public abstract boolean isActive();

    /**
     * apply always throws NullPointerException, so subclasses must override it.
     */
    public class Callback2 {
        public void apply(boolean value) {
            throw null;
        }
    }
}
