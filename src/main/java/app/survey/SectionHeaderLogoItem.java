/*
 * Section header item whose index starts at 0 and is then set to the constructor argument, while
 * lastIndex stays 0; both fields start from one shared boxed zero.
 */
package app.survey;

import androidx.databinding.ObservableField;
import com.alvatix.isay.R;

/**
 * Section header item showing a logo.
 */
public final class SectionHeaderLogoItem extends ObservableViewModel {

  public final ObservableField<Integer> index;

  public final ObservableField<Integer> lastIndex;

  public SectionHeaderLogoItem(int idx) {
    Integer initial = Integer.valueOf(0);
    index = new ObservableField<>(initial);
    lastIndex = new ObservableField<>(initial);
    setPropertyId(R.layout.item_section_header_logo);
    index.set(idx);
  }
}
