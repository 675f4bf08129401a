/*
 * Builds text in one SpannableStringBuilder and styles each appended piece; build returns that
 * same builder, so later appends still change it.
 */
package app.util2;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class SpanBuilder {
    
    public SpannableStringBuilder spannable;

    public SpanBuilder(String text) {
        spannable = new SpannableStringBuilder(text);
    }

    public SpanBuilder append(CharacterStyle characterStyle, String text) {
        spannable.append(text);
        if (characterStyle != null) {
            int end = spannable.length();
            // The span covers just the appended text; INCLUSIVE_EXCLUSIVE extends it to text later
            // inserted at its start but not at its end.
            spannable.setSpan(characterStyle, end - text.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return spannable;
    }
}
