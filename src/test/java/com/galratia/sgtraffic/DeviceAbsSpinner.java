package com.galratia.sgtraffic;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own AbsSpinner shadow calls onItemSelected at once on every setSelection(int). A
 * device calls it at the next layout, and only when the selection has changed; resultsFragment's
 * "selecting from elsewhere" tag counts on that. This shadow (robolectric.properties) keeps the
 * device's way.
 */
@Implements(AbsSpinner.class)
public class DeviceAbsSpinner extends ShadowAbsSpinner {

    /**
     * The spinner this shadow stands behind.
     */
    @RealObject
    AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        // @Direct calls the framework's own setSelection, so onItemSelected waits for layout and
        // fires only on a change.
        reflector(AbsSpinnerReflector.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
