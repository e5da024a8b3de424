/*
 * Makes every subclass use CombinerFunction kind 8 as its combiner; the final override blocks
 * replacing it.
 */
package app.survey;

import io.reactivex.functions.Function3;

import dispatch.CombinerFunction;

public abstract class CombinerProvider extends BaseStateViewModel {
    @Override
    public final Function3 createCombiner() {
        return new CombinerFunction(8);
    }
}
