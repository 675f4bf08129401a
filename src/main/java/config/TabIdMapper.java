package config;

/**
 * The main page's tab ids by the index a launch asks for ("main_tab_tag", "fromNotification"):
 * the built-in tabs in their order, 0 the shelf to 3 "me". Any other index asks for no tab.
 */
public final class TabIdMapper {

    private static final String[] TAB_IDS = {"main_tab_bookshelf", "main_tab_recommend", "main_tab_classify", "main_tab_my"};

    private TabIdMapper() {
    }

    public static String getTabIdByIndex(int index) {
        return index >= 0 && index < TAB_IDS.length ? TAB_IDS[index] : null;
    }
}
