package app.survey;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormatter;

/**
 * Stores the date picked in the dialog.
 */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

  public final DateQuestionViewModel host;

  public final DateTimeFormatter converter;

  public DatePickerListener(
      DateQuestionViewModel host, DateTimeFormatter converter) {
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
    LocalDate date = new LocalDate(y, m + 1, d, ISOChronology.getInstance());
    // Stores the formatted string, not the date object, so observers of the answer only ever see
    // the converter's text form.
    host.answer.set(converter.print(date));
  }
}
