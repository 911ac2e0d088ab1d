/* Stand-in for the acs library's Field: an EditText with a trimmed-text getter. */
package acs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class Field extends EditText {

    public Field(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The field's text with surrounding whitespace removed. */
    public String getString() {
        return getText().toString().trim();
    }
}
