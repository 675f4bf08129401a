package config;

/**
 * The main page's tab ids by the index a launch asks for ("main_tab_tag", "fromNotification"):
 * 0 the featured tab, 1 the shelf (where a cold start lands: the launch timing counts "main
 * created" as the shelf created), 2 the categories, 3 "me". Any other index asks for no tab.
 */
public final class TabIdMapper {

    private static final String[] TAB_IDS = {"main_tab_recommend", "main_tab_bookshelf", "main_tab_classify", "main_tab_my"};

    private TabIdMapper() {
    }

    public static String getTabIdByIndex(int index) {
        return index >= 0 && index < TAB_IDS.length ? TAB_IDS[index] : null;
    }
}
