package com.bravinex.deviceinfo.droidinfo.util;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Style a {@link android.text.Spannable} with a custom {@link Typeface}.
 */
@SuppressLint("ParcelCreator")
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    /**
     * Creates a new {@code TypefaceSpan} wrapping the specified family.
     *
     * @param family The font family for this typeface.  Examples include
     *               "monospace", "serif", and "sans-serif".
     * @param type   The typeface to apply to the span.
     */
    public CustomTypefaceSpan(String family, Typeface type) {
        // family reaches only the superclass; drawing and measuring both use typeface.
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    /**
     * Measuring applies the same typeface so measured widths match what is drawn.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private static void applyTypeface(Paint paint, Typeface tf) {
        final Typeface oldTf = paint.getTypeface();
        // A null current typeface counts as plain style.
        final int oldStyle = oldTf == null ? Typeface.NORMAL : oldTf.getStyle();
        // Style bits the old paint wanted but tf lacks are faked. Example: old BOLD_ITALIC (3)
        // with a plain tf (0) gives 3, so fake bold and skew are both set.
        final int fakeStyle = oldStyle & ~tf.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            // A negative skew slants glyphs right, imitating italic.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
