package app.survey;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import chrono.DateChronology;
import format.DateFormatter;
import time.CalendarDate;

/**
 * Stores the date picked in the dialog.
 */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

  public final DateQuestionViewModel host;

  public final DateFormatter converter;

  public DatePickerListener(
      DateQuestionViewModel host, DateFormatter converter) {
    this.host = host;
    this.converter = converter;
  }

  /**
   * Day and year pass through unchanged and only the month is shifted. For example, March arrives
   * as m = 2 and is stored as month 3.
   */
  @java.lang.Override
  public final void onDateSet(DatePicker v, int y, int m, int d) {
    // DatePicker months are zero-based
    CalendarDate date = new CalendarDate(y, m + 1, d, DateChronology.instance());
    // Stores the formatted string, not the date object, so observers of selectedDate only ever see
    // the converter's text form.
    host.selectedDate.set(converter.format(date));
  }
}
