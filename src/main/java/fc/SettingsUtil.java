package fc;

public class SettingsUtil {
}
