/*
 * Checks a date typed into a text field on every change and reports the result through the two
 * abstract callbacks, while the TextInputLayout shows or clears an error. Empty text clears the
 * error and reports a null date. Text that parses but fails either constraint check shows the
 * out-of-range message. Text that does not parse shows a three-line format error. Subclasses
 * decide what a valid date or invalid input leads to.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public abstract class DateTextWatcher implements TextWatcher {

  /**
   * Message template read once from the layout's context in the constructor; its placeholder is
   * filled with the rejected date, formatted by DateFormatter.
   */
  public final String outOfRange;
  public abstract void onDateSelected(Long timeInMillis);

  public abstract void onInputInvalid();

  public final DateFormat dateFormat;
  public final TextInputLayout textInputLayout;
  public final CalendarConstraints constraints;
  public final String invalidFormatPattern;

  public DateTextWatcher(
      String invalidFormatPattern,
      DateFormat dateFormat,
      TextInputLayout textInputLayout,
      CalendarConstraints constraints) {
    this.invalidFormatPattern = invalidFormatPattern;
    this.dateFormat = dateFormat;
    this.textInputLayout = textInputLayout;
    this.constraints = constraints;

    outOfRange = textInputLayout.getContext().getString(R.string.mtrl_picker_out_of_range);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Do nothing.
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // If the entire value is deleted, reset the error and report no date.
    if (TextUtils.isEmpty(s)) {
      textInputLayout.setError(null);
      onDateSelected(null);
      return;
    }

    try {
      Date date = dateFormat.parse(s.toString());
      // The error is cleared as soon as parsing succeeds, before the range checks, which may set a
      // new one.
      textInputLayout.setError(null);
      long milliseconds = date.getTime();
      // The date is reported only when both checks on the constraints pass; otherwise the error
      // shows the rejected date and onInputInvalid runs.
      if (constraints.a().j(milliseconds)
          && constraints.a(milliseconds)) {
        onDateSelected(date.getTime());
      } else {
        textInputLayout.setError(
            String.format(outOfRange, DateFormatter.formatDate(milliseconds)));
        onInputInvalid();
      }
    } catch (ParseException e) {
      String invalidFormatString =
          textInputLayout.getContext().getString(R.string.mtrl_picker_invalid_format);
      String invalidFormatUse =
          String.format(
              textInputLayout.getContext().getString(R.string.mtrl_picker_invalid_format_use),
              invalidFormatPattern);
      String invalidDateString =
          String.format(
              textInputLayout.getContext().getString(R.string.mtrl_picker_invalid_format_example),
              dateFormat.format(new Date(CalendarUtils.today().getTimeInMillis())));
      // Joined with newlines so the layout shows the general message, the expected pattern and an
      // example built from today's date on separate lines.
      String errorString = invalidFormatString + "\n" + invalidFormatUse + "\n" + invalidDateString;
      textInputLayout.setError(errorString);
      onInputInvalid();
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Do nothing.
  }
}
