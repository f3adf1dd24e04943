/*
 * An AppCompat auto-complete field with no added behaviour. Its only constructor takes attributes,
 * so it is created by layout inflation or with an explicit AttributeSet.
 */
package com.galvifen.cupad.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The text field of the account screens.
 */
public class ClearAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public ClearAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
