package com.galratia.sgtraffic;

/**
 * Plain screen with the about text.
 */
public class AboutActivity extends InstructionsActivity {

    /**
     * Only the text differs; InstructionsActivity.onCreate builds the screen around this id.
     */
    @Override
    int textId() {
        return R.string.about_text;
    }
}
