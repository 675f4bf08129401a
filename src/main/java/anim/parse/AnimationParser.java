/*
 * Parses an animated value from JSON by reading its keyframes with the current scale and the
 * shared value parser, then wrapping them with the composition.
 */
package anim.parse;

import anim.model.AnimatableValue;
import anim.utils.ScaleUtils;
import anim.value.KeyframeList;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;

public class AnimationParser {

    public static AnimatableValue parse(JsonReader reader, com.oplus.anim.a_2 composition) throws IOException {
        // Passed to the keyframe parser as its flag, and true only when the next token opens a
        // JSON object.
        boolean isDynamic = reader.peek() == JsonReader.Token.BEGIN_OBJECT;
        KeyframeList result = KeyframesParser.parse(reader, composition,
                ScaleUtils.getScale(), ValueParser.INSTANCE, isDynamic, false);
        return new AnimatableValue(composition, result);
    }
}
