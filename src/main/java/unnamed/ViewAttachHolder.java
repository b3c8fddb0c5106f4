/*
 * A view holder that is also an AttachListener, forwarding attach and detach of a view to the
 * inherited holder field.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewAttachHolder extends BaseViewHolder implements AttachListener {

    public ViewAttachHolder(Context context, ViewGroup parent, View contentView) {
        super(context, parent, contentView);
    }

    /**
     * Throws ClassCastException if the holder found for root is another BaseViewHolder type.
     */
    public static ViewAttachHolder of(ViewGroup root) {
        return (ViewAttachHolder) BaseViewHolder.from(root);
    }

    @Override
    public void attach(View view) {
        holder.attach(view);
    }

    @Override
    public void detach(View view) {
        holder.detach(view);
    }
}
