package app.survey;

import java.util.Map;

import org.joda.time.LocalDate;

/**
 * What a survey question reports to the survey that holds it: an answer or a comment set or
 * removed under the question's code, and the date picker it asks for.
 */
public interface Navigator {

    void setComment(String key, Map comment);

    void removeComment(String key);

    void showDatePicker(DatePickerListener listener, LocalDate date);

    void removeAnswer(String key);

    void setAnswer(Object value, String key);
}
