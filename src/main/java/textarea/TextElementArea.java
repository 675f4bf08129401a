package textarea;

public class TextElementArea {
}
