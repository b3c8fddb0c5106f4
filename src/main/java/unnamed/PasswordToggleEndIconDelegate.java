/*
 * Makes a text field's end icon a checkable show/hide toggle for password text. setUp sets the
 * icon drawable and description and a click handler that swaps the edit text's transformation
 * between password masking and none. It also registers two listeners on the layout, then masks the
 * field if isPasswordInputType accepts it. The icon is checked exactly when the text is not
 * masked, recomputed when the first listener runs and before every text change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class PasswordToggleEndIconDelegate extends EndIconDelegate {
    public final TextWatcher endIconTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            // Keeps the checked state in step with the masking as text changes; the other two
            // callbacks do nothing.
            endIconView.setChecked(!hasPasswordTransformation());
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
        }
    };

    public final TextInputLayout.f editTextAttachedListener = new TextInputLayout.f() {
        @Override
        public void a(TextInputLayout textInputLayout) {
            EditText editText = textInputLayout.getEditText();
            textInputLayout.setEndIconVisible(true);
            textInputLayout.setEndIconCheckable(true);
            endIconView.setChecked(!hasPasswordTransformation());
            // Removing before adding keeps the watcher registered once, even if this runs again
            // for the same edit text.
            editText.removeTextChangedListener(endIconTextWatcher);
            editText.addTextChangedListener(endIconTextWatcher);
        }
    };

    public final TextInputLayout.g endIconChangeListener = new TextInputLayout.g() {
        @Override
        public void a(TextInputLayout textInputLayout, int previousIcon) {
            EditText editText = textInputLayout.getEditText();
            // Only a call with previousIcon 1 restores masking and detaches the watcher; a null
            // edit text is skipped.
            if (editText != null && previousIcon == 1) {
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                editText.removeTextChangedListener(endIconTextWatcher);
            }
        }
    };

    public PasswordToggleEndIconDelegate(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    @Override
    public void setUp() {
        textInputLayout.setEndIconDrawable(ColorResources.getDrawable(context, DrawableIds.design_password_eye));
        textInputLayout.setEndIconContentDescription(textInputLayout.getResources().getText(StringRes.password_toggle_content_description));
        textInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText = textInputLayout.getEditText();
                if (editText == null) {
                    return;
                }
                // The selection end is saved before the swap and set again after it; a negative
                // value means no selection and is not restored.
                int cursorPosition = editText.getSelectionEnd();
                editText.setTransformationMethod(hasPasswordTransformation() ? null : PasswordTransformationMethod.getInstance());
                if (cursorPosition >= 0) {
                    editText.setSelection(cursorPosition);
                }
            }
        });
        textInputLayout.a(editTextAttachedListener);
        textInputLayout.a(endIconChangeListener);
        EditText editText = textInputLayout.getEditText();
        // Masking at setUp depends only on the input type; a null edit text is left alone.
        if (isPasswordInputType(editText)) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    // Number, text, visible and web password input types
    public static boolean isPasswordInputType(EditText editText) {
        return editText != null && (editText.getInputType() == 16 || editText.getInputType() == 128 || editText.getInputType() == 144 || editText.getInputType() == 224);
    }

    public final boolean hasPasswordTransformation() {
        EditText editText = textInputLayout.getEditText();
        // A missing edit text counts as not masked.
        return editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }
}
