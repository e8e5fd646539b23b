/*
 * Builds a fixed table of nine visual themes once, when the class is first used, and exposes it as
 * a shared static array. Each Design entry pairs drawable resource IDs for the corner function
 * buttons, translation arrows and translate and cancel backgrounds with two colors resolved at
 * once from the application's static Resources. The static block runs before any access to
 * mDesign, so StaticContextApplication must already be able to hand out its Resources when the
 * class is first touched. Callers pick a theme by array index.
 */
package com.mibetia.translator.entity.cache;

import com.mibetia.translator.R;
import com.mibetia.translator.StaticContextApplication;
import com.mibetia.translator.entity.ui.Design;

/**
 * Holds only static state; the static block runs once per class load and is not rerun, so the
 * table is built a single time.
 */
public class DesignCache {
    /**
     * Indexed 0 to 8. The final keyword fixes only the array reference, so callers can still
     * replace slots or edit a Design's fields, and every reader of the table sees such edits.
     */
    public static final Design[] mDesign;

    static {
        // The length of nine sets the valid theme indexes: an index of 9 or more throws
        // ArrayIndexOutOfBoundsException, so adding a theme means growing this size and filling
        // the new slot.
        mDesign = new Design[9];

        // Slot numbers are zero-based while resource suffixes start at one: slot 0 uses the _1
        // resources and slot 8 the _9 ones.
        mDesign[0] = new Design();
        // Fields assigned from R.drawable hold resource IDs, not images; whoever draws the theme
        // still has to load the drawable from the ID.
        mDesign[0].mFunctionLeftBottom = R.drawable.function_left_bottom_1;
        mDesign[0].mFunctionRightBottom = R.drawable.function_right_bottom_1;
        mDesign[0].mFunctionLeftTop = R.drawable.function_left_top_1;
        mDesign[0].mFunctionRightTop = R.drawable.function_right_top_1;
        // Unlike the other fields, the two background fields hold resolved color values rather
        // than IDs, because getColor runs here. If getStaticResources returned null, the call
        // would throw inside the static block, class initialization would fail with
        // ExceptionInInitializerError, and later uses of the class would throw
        // NoClassDefFoundError.
        mDesign[0].mBackgroundFrom = StaticContextApplication.getStaticResources().getColor(R.color.background_from_1);
        mDesign[0].mBackgroundTo = StaticContextApplication.getStaticResources().getColor(R.color.background_to_1);
        // The left and right arrows form a pair for this theme, again stored as drawable IDs.
        mDesign[0].mTranslationArrowLeft= R.drawable.translation_arrow_left_1;
        mDesign[0].mTranslationArrowRight= R.drawable.translation_arrow_right_1;
        // Translate and cancel backgrounds come as from and to pairs, matching the from and to
        // naming of the background colors above.
        mDesign[0].mTranslateBackgroundFrom= R.drawable.translate_from_1;
        mDesign[0].mTranslateBackgroundTo= R.drawable.translate_to_1;
        mDesign[0].mCancelBackgroundFrom= R.drawable.cancel_from_1;
        mDesign[0].mCancelBackgroundTo= R.drawable.cancel_to_1;

        // Same field set as slot 0, wired to the _2 resources.
        mDesign[1] = new Design();
        mDesign[1].mFunctionLeftBottom = R.drawable.function_left_bottom_2;
        mDesign[1].mFunctionRightBottom = R.drawable.function_right_bottom_2;
        mDesign[1].mFunctionLeftTop = R.drawable.function_left_top_2;
        mDesign[1].mFunctionRightTop = R.drawable.function_right_top_2;
        mDesign[1].mBackgroundFrom = StaticContextApplication.getStaticResources().getColor(R.color.background_from_2);
        mDesign[1].mBackgroundTo = StaticContextApplication.getStaticResources().getColor(R.color.background_to_2);
        mDesign[1].mTranslationArrowLeft= R.drawable.translation_arrow_left_2;
        mDesign[1].mTranslationArrowRight= R.drawable.translation_arrow_right_2;
        mDesign[1].mTranslateBackgroundFrom= R.drawable.translate_from_2;
        mDesign[1].mTranslateBackgroundTo= R.drawable.translate_to_2;
        mDesign[1].mCancelBackgroundFrom= R.drawable.cancel_from_2;
        mDesign[1].mCancelBackgroundTo= R.drawable.cancel_to_2;

        // Slot 2 takes the _3 resources.
        mDesign[2] = new Design();
        mDesign[2].mFunctionLeftBottom = R.drawable.function_left_bottom_3;
        mDesign[2].mFunctionRightBottom = R.drawable.function_right_bottom_3;
        mDesign[2].mFunctionLeftTop = R.drawable.function_left_top_3;
        mDesign[2].mFunctionRightTop = R.drawable.function_right_top_3;
        mDesign[2].mBackgroundFrom = StaticContextApplication.getStaticResources().getColor(R.color.background_from_3);
        mDesign[2].mBackgroundTo = StaticContextApplication.getStaticResources().getColor(R.color.background_to_3);
        mDesign[2].mTranslationArrowLeft= R.drawable.translation_arrow_left_3;
        mDesign[2].mTranslationArrowRight= R.drawable.translation_arrow_right_3;
        mDesign[2].mTranslateBackgroundFrom= R.drawable.translate_from_3;
        mDesign[2].mTranslateBackgroundTo= R.drawable.translate_to_3;
        mDesign[2].mCancelBackgroundFrom= R.drawable.cancel_from_3;
        mDesign[2].mCancelBackgroundTo= R.drawable.cancel_to_3;

        // Slot 3 takes the _4 resources and assigns the function, background color and arrow
        // fields.
        mDesign[3] = new Design();
        mDesign[3].mFunctionLeftBottom = R.drawable.function_left_bottom_4;
        mDesign[3].mFunctionRightBottom = R.drawable.function_right_bottom_4;
        mDesign[3].mFunctionLeftTop = R.drawable.function_left_top_4;
        mDesign[3].mFunctionRightTop = R.drawable.function_right_top_4;
        mDesign[3].mBackgroundFrom = StaticContextApplication.getStaticResources().getColor(R.color.background_from_4);
        mDesign[3].mBackgroundTo = StaticContextApplication.getStaticResources().getColor(R.color.background_to_4);
        mDesign[3].mTranslationArrowLeft= R.drawable.translation_arrow_left_4;
        mDesign[3].mTranslationArrowRight= R.drawable.translation_arrow_right_4;

        // Slot 4 takes the _5 resources.
        mDesign[4] = new Design();
        mDesign[4].mFunctionLeftBottom = R.drawable.function_left_bottom_5;
        mDesign[4].mFunctionRightBottom = R.drawable.function_right_bottom_5;
        mDesign[4].mFunctionLeftTop = R.drawable.function_left_top_5;
        mDesign[4].mFunctionRightTop = R.drawable.function_right_top_5;
        mDesign[4].mBackgroundFrom = StaticContextApplication.getStaticResources().getColor(R.color.background_from_5);
        mDesign[4].mBackgroundTo = StaticContextApplication.getStaticResources().getColor(R.color.background_to_5);
        mDesign[4].mTranslationArrowLeft= R.drawable.translation_arrow_left_5;
        mDesign[4].mTranslationArrowRight= R.drawable.translation_arrow_right_5;
        mDesign[4].mTranslateBackgroundFrom= R.drawable.translate_from_5;
        mDesign[4].mTranslateBackgroundTo= R.drawable.translate_to_5;
        mDesign[4].mCancelBackgroundFrom= R.drawable.cancel_from_5;
        mDesign[4].mCancelBackgroundTo= R.drawable.cancel_to_5;

        // Slot 5 takes the _6 resources.
        mDesign[5] = new Design();
        mDesign[5].mFunctionLeftBottom = R.drawable.function_left_bottom_6;
        mDesign[5].mFunctionRightBottom = R.drawable.function_right_bottom_6;
        mDesign[5].mFunctionLeftTop = R.drawable.function_left_top_6;
        mDesign[5].mFunctionRightTop = R.drawable.function_right_top_6;
        mDesign[5].mBackgroundFrom = StaticContextApplication.getStaticResources().getColor(R.color.background_from_6);
        mDesign[5].mBackgroundTo = StaticContextApplication.getStaticResources().getColor(R.color.background_to_6);
        mDesign[5].mTranslationArrowLeft= R.drawable.translation_arrow_left_6;
        mDesign[5].mTranslationArrowRight= R.drawable.translation_arrow_right_6;
        mDesign[5].mTranslateBackgroundFrom= R.drawable.translate_from_6;
        mDesign[5].mTranslateBackgroundTo= R.drawable.translate_to_6;
        mDesign[5].mCancelBackgroundFrom= R.drawable.cancel_from_6;
        mDesign[5].mCancelBackgroundTo= R.drawable.cancel_to_6;

        // Slot 6 takes the _7 resources.
        mDesign[6] = new Design();
        mDesign[6].mFunctionLeftBottom = R.drawable.function_left_bottom_7;
        mDesign[6].mFunctionRightBottom = R.drawable.function_right_bottom_7;
        mDesign[6].mFunctionLeftTop = R.drawable.function_left_top_7;
        mDesign[6].mFunctionRightTop = R.drawable.function_right_top_7;
        mDesign[6].mBackgroundFrom = StaticContextApplication.getStaticResources().getColor(R.color.background_from_7);
        mDesign[6].mBackgroundTo = StaticContextApplication.getStaticResources().getColor(R.color.background_to_7);
        mDesign[6].mTranslationArrowLeft= R.drawable.translation_arrow_left_7;
        mDesign[6].mTranslationArrowRight= R.drawable.translation_arrow_right_7;
        mDesign[6].mTranslateBackgroundFrom= R.drawable.translate_from_7;
        mDesign[6].mTranslateBackgroundTo= R.drawable.translate_to_7;
        mDesign[6].mCancelBackgroundFrom= R.drawable.cancel_from_7;
        mDesign[6].mCancelBackgroundTo= R.drawable.cancel_to_7;

        // Slot 7 takes the _8 resources.
        mDesign[7] = new Design();
        mDesign[7].mFunctionLeftBottom = R.drawable.function_left_bottom_8;
        mDesign[7].mFunctionRightBottom = R.drawable.function_right_bottom_8;
        mDesign[7].mFunctionLeftTop = R.drawable.function_left_top_8;
        mDesign[7].mFunctionRightTop = R.drawable.function_right_top_8;
        mDesign[7].mBackgroundFrom = StaticContextApplication.getStaticResources().getColor(R.color.background_from_8);
        mDesign[7].mBackgroundTo = StaticContextApplication.getStaticResources().getColor(R.color.background_to_8);
        mDesign[7].mTranslationArrowLeft= R.drawable.translation_arrow_left_8;
        mDesign[7].mTranslationArrowRight= R.drawable.translation_arrow_right_8;
        mDesign[7].mTranslateBackgroundFrom= R.drawable.translate_from_8;
        mDesign[7].mTranslateBackgroundTo= R.drawable.translate_to_8;
        mDesign[7].mCancelBackgroundFrom= R.drawable.cancel_from_8;
        mDesign[7].mCancelBackgroundTo= R.drawable.cancel_to_8;

        // Last slot, index 8, takes the _9 resources; after it the block ends and the table stays
        // as built unless a caller changes it.
        mDesign[8] = new Design();
        mDesign[8].mFunctionLeftBottom = R.drawable.function_left_bottom_9;
        mDesign[8].mFunctionRightBottom = R.drawable.function_right_bottom_9;
        mDesign[8].mFunctionLeftTop = R.drawable.function_left_top_9;
        mDesign[8].mFunctionRightTop = R.drawable.function_right_top_9;
        mDesign[8].mBackgroundFrom = StaticContextApplication.getStaticResources().getColor(R.color.background_from_9);
        mDesign[8].mBackgroundTo = StaticContextApplication.getStaticResources().getColor(R.color.background_to_9);
        mDesign[8].mTranslationArrowLeft= R.drawable.translation_arrow_left_9;
        mDesign[8].mTranslationArrowRight= R.drawable.translation_arrow_right_9;
        mDesign[8].mTranslateBackgroundFrom= R.drawable.translate_from_9;
        mDesign[8].mTranslateBackgroundTo= R.drawable.translate_to_9;
        mDesign[8].mCancelBackgroundFrom= R.drawable.cancel_from_9;
        mDesign[8].mCancelBackgroundTo= R.drawable.cancel_to_9;

    }

}
