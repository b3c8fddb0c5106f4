/*
 * Removes the text field's end icon by clearing its click listener, drawable and content
 * description.
 */
package unnamed;

import com.google.android.material.textfield.TextInputLayout;

public class ClearEndIconDelegate extends BaseEndIconDelegate {

    public ClearEndIconDelegate(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    @Override
    public void clearEndIcon() {
        textInputLayout.setEndIconOnClickListener(null);

        textInputLayout.setEndIconDrawable(null);
        textInputLayout.setEndIconContentDescription(null);
    }
}
