/*
 * Process-wide mutable flags for the sex-selection flow, all false until assigned, plus the key
 * string it is recorded under. Nothing in this class persists them.
 */
package app.config6;

public class SexSelectionPrefs {

    public static boolean isSexSaved = false;
    public static boolean isMaleSelected = false;
    public static boolean isFemaleSelected = false;
    public static boolean isUnknownSexSelected = false;
    public static boolean isSexGuideShown = false;

    /** 是否已选择过性别 */
    public static String selectedSexKey = "IS_SELECTED_SEX";
    public static boolean isSexButtonClicked = false;
    public static boolean isSexPromptShown = false;
    /** 选择性别后书架需要再同步一次 */
    public static boolean needSync = false;

}
