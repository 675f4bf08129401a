package theme;

public class ThemeColors {
}
