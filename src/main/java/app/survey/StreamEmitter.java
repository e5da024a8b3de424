/*
 * When invoked, pushes a new handler onto the survey view model's events stream and returns Unit.
 * Kind 0 emits ScreenActionHandler kind 24. Kind 1 emits a SurveyActionHandler kind 21 bound to
 * the view model. Any other kind emits SurveyActionHandler kind 22.
 */
package app.survey;

import kotlin.Unit;

public final class StreamEmitter implements Action0 {
    public final int kind;
    /**
     * Its events stream is the only part used, and it must exist before invoke is called.
     */
    public final SurveyViewModel3 viewModel;

    public StreamEmitter(SurveyViewModel3 surveyStreamViewModel, int kind) {
        this.kind = kind;
        this.viewModel = surveyStreamViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.viewModel.events.onNext(new ScreenActionHandler(24));
                return Unit.INSTANCE;
            case 1:
                this.viewModel.events.onNext(new SurveyActionHandler(this.viewModel, 21));
                return Unit.INSTANCE;
            default:
                this.viewModel.events.onNext(new SurveyActionHandler(this.viewModel, 22));
                return Unit.INSTANCE;
        }
    }
}
