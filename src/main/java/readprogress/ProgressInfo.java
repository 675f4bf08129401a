package readprogress;

/** The reading place as the menu's progress shows it: the chapter there and how far (0 to 100). */
public class ProgressInfo {
    public String chapterName;
    public double percent;
}
