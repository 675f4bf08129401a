package preference;

import java.util.ArrayList;

/**
 * The reading-preference tags the user has chosen (items), as the server keeps them.
 */
public class AccountInfo {

    public ArrayList<ClassifyStatistics> items;

    public static class ClassifyStatistics {
        public long id;
        public String name;
    }
}
