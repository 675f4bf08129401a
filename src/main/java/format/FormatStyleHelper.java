package format;

public class FormatStyleHelper {
}
