/*
 * Stand-in for the UI kit's date picker dialog (not served on any registry): an AlertDialog with
 * an HwDatePicker. Its buttons hand the picker to the listener and leave closing the dialog to it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.huawei.uikit.hwdatepicker.widget.HwDatePicker;

import java.util.Calendar;

public class PickerDialog extends AlertDialog {
    private final HwDatePicker datePicker;

    public PickerDialog(Activity activity, OnButtonClickListener listener) {
        super(activity);
        datePicker = new HwDatePicker(activity);
        setView(datePicker);
        DialogInterface.OnClickListener none = (dialog, which) -> { };
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), none);
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), none);
        setOnShowListener(dialog -> {
            getButton(BUTTON_POSITIVE).setOnClickListener(v -> listener.onPositiveButtonClick(datePicker));
            getButton(BUTTON_NEGATIVE).setOnClickListener(v -> listener.onNegativeButtonClick(datePicker));
        });
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void setCalendarVisible(boolean visible) {
        datePicker.setCalendarViewShown(visible);
    }

    public void setSpinnerMode(boolean spinners) {
        datePicker.setSpinnersShown(spinners);
    }

    public HwDatePicker getDatePicker() {
        return datePicker;
    }

    public void setYearRange(int firstYear, int lastYear) {
        Calendar date = Calendar.getInstance();
        date.set(firstYear, Calendar.JANUARY, 1);
        datePicker.setMinDate(date.getTimeInMillis());
        date.set(lastYear, Calendar.DECEMBER, 31);
        datePicker.setMaxDate(date.getTimeInMillis());
    }

    public interface OnButtonClickListener {
        void onPositiveButtonClick(HwDatePicker hwDatePicker);

        void onNegativeButtonClick(HwDatePicker hwDatePicker);
    }
}
