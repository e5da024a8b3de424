package app.survey;

import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Screen changes and user feedback that view models ask for: opening screens or links, dialogs,
 * toasts and messages.
 */
public interface Navigator {

    void openScreen(String screen, Map params);

    void openUrl(String url);

    void showDialog(DatePickerListener dialog, LocalDate listener);

    void showToast(String message);

    void showMessage(Object content, String title);
}
