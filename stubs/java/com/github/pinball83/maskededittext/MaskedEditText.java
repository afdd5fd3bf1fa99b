// Stand-in for com.github.pinball83.maskededittext.MaskedEditText: the app uses it as a plain
// AppCompatEditText (setText, getText, setEnabled), so it adds nothing to one.
package com.github.pinball83.maskededittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class MaskedEditText extends AppCompatEditText {
    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
