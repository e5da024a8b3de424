package app.survey;

/**
 * Empty placeholder item.
 */
public final class EmptyPlaceholder extends BaseViewModel {
}
