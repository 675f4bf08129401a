package model;

import java.util.List;

/**
 * The user's reading gene as the server sends it: the preference bubbles (category and share of
 * reading), the four reading stats, the tags earned with the books behind them, and what a share
 * of the gene page shows.
 */
public class AccountInfo {

    public List<Bubble> bubbles;
    public Summary summary;
    public List<Item> tags;
    public ShareInfo shareInfo;

    public static class Bubble {
        public int value;
        public String category;
        public int categoryId;
    }

    public static class Summary {
        public String firstStat;
        public String secondStat;
        public String thirdStat;
        public String fourthStat;
    }

    public static class Item {
        public String name;
        public String description;
        public String label;
        public String value;
        public int style;
    }

    public static class ShareInfo {
        public String title;
        public String description;
        public String imageUrl;
        public String userId;
    }
}
