/*
 * Keeps one static list of preference tags parsed from the cached selection JSON of
 * GeneDataSource, grouped by sex code and ordered by the user's web preference. parseTags fills
 * the three group lists and calls sortTags, which rebuilds allTags and countByGroup in the same
 * group order. Instances only read tags and mark selection on them. The constructor loads or
 * re-sorts when needed, then flags each tag whose id is in the given list. Because the lists are
 * static, a selection made through one instance is seen by every other.
 */
package app.preference;

import android.content.Context;

import com.qq.reader.common.utils.CommonConfig;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import gene.GeneDataSource;

public class PreferenceTagManager {

    /**
     * The three groups joined in the order chosen by sortTags; null until a parse reaches
     * sortTags.
     */
    public static List<PreferenceTag> allTags;
    public static List<PreferenceTag> maleTags;
    public static List<PreferenceTag> femaleTags;
    public static List<PreferenceTag> otherTags;
    /**
     * Maps sex code to group size in allTags order, so a group starts at the sum of the earlier
     * counts. With webUserLike 1 and 4 male, 2 other and 3 female tags it holds 1 to 4, 3 to 2 and
     * 2 to 3, and the female tags start at index 6.
     */
    public static LinkedHashMap<Integer, Integer> countByGroup = new LinkedHashMap<>();
    /**
     * Lets only one parse run at a time; a call made during a parse returns false without parsing.
     */
    public static boolean parsing = false;
    /**
     * The preference used by the last sort, which the constructor compares with the current config
     * to detect a change.
     */
    public static int webUserLike;

    public PreferenceTagManager(Context context, List<Long> tags) {
        // The first use loads and parses; a later instance re-sorts only when the stored
        // preference differs from the current config.
        if (allTags == null) {
            loadTags();
        } else if (webUserLike != CommonConfig.getWebUserLike()) {
            sortTags();
        }
        updateSelection(tags);
    }

    /**
     * Returns null when loading finds nothing or no tag matches.
     */
    public static String getTagUrl(String name) {
        if (allTags == null) {
            loadTags();
        }
        PreferenceTag tag = findTagByName(name);
        return tag != null ? tag.url : null;
    }

    public static PreferenceTag findTagByName(String name) {
        if (allTags == null) {
            loadTags();
        }
        // The lookup compares name with each tag's id as a decimal string, not with its name
        // field. If allTags is still null after loading, the exception is caught and null
        // returned.
        try {
            for (int i = 0; i < allTags.size(); i++) {
                PreferenceTag item = allTags.get(i);
                if (item.getIdString().equals(name)) {
                    return item;
                }
            }
            return null;
        } catch (Exception e) {
            Log.printErrStackTrace("PreferenceItems", e, null, null);
            e.printStackTrace();
            return null;
        }
    }

    public static void loadTags() {
        try {
            String tagWith = GeneDataSource.getInstance().getCachedSelection();
            // Without a cached selection, allTags is left as it was and may stay null.
            if (tagWith == null) {
                return;
            }
            parseTags(tagWith);
        } catch (Exception e) {
            Log.printErrStackTrace("PreferenceItems", e, null, null);
            e.printStackTrace();
        }
    }

    public static boolean parseTags(String jsonStr) {
        // Checked again inside the lock, because another thread may set the flag between the two
        // checks.
        if (parsing) {
            return false;
        } else {
            synchronized (PreferenceTagManager.class) {
                if (parsing) {
                    return false;
                }
                parsing = true;
                // The group lists are replaced before parsing, so a failed parse leaves them empty
                // or partial while allTags keeps its previous contents.
                maleTags = new ArrayList<>();
                femaleTags = new ArrayList<>();
                otherTags = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    JSONArray tagsArray = json.optJSONArray("tags");
                    // A missing tags array makes tagsArray null; the resulting exception is caught
                    // and false returned.
                    for (int i=0; i<tagsArray.length(); i++) {
                        JSONObject item = tagsArray.optJSONObject(i);
                        if (item == null) continue;
                        String name = item.optString("name");
                        long id = item.optLong("id");
                        int sex = item.optInt("sex");
                        String url = item.optString("url");
                        PreferenceTag tag = new PreferenceTag(name, id, sex, url);
                        // Tags with a sex code other than 1, 2 or 3 are dropped.
                        switch (sex) {
                            case 1:
                                maleTags.add(tag);
                                break;
                            case 2:
                                femaleTags.add(tag);
                                break;
                            case 3:
                                otherTags.add(tag);
                                break;
                        }
                    }
                    sortTags();
                    // True only when no tag landed in any group; false when at least one did, or
                    // when parsing failed or was already running.
                    return maleTags.size() <= 0 && femaleTags.size() <= 0 && otherTags.size() <= 0;
                } catch (Exception e) {
                    Log.printErrStackTrace("PreferenceItems", e, null, null);
                    e.printStackTrace();
                    return false;
                } finally {
                    // Cleared even after an error, so a later call can parse again.
                    parsing = false;
                }
            }
        }
    }

    /**
     * Needs the group lists from an earlier parse. It builds a new allTags from the same tag
     * objects, so their selection flags survive a re-sort.
     */
    public static void sortTags() {
        webUserLike = CommonConfig.getWebUserLike();
        countByGroup.clear();
        // 'like'可以为1:男生或者2:女生，按照用户的性别将allTags在下标0-(size-1)处放置为 如果用户是男生，按照男其他女放置；
        // 如果是女生按照女其他男放置。
        allTags=new ArrayList<>();
        if (webUserLike == 1) { //男
            countByGroup.put(1, maleTags.size());
            countByGroup.put(3, otherTags.size());
            countByGroup.put(2, femaleTags.size());
            allTags.addAll(maleTags);
            allTags.addAll(otherTags);
            allTags.addAll(femaleTags);
        } else if (webUserLike == 2) {  //女
            countByGroup.put(2, femaleTags.size());
            countByGroup.put(3, otherTags.size());
            countByGroup.put(1, maleTags.size());
            allTags.addAll(femaleTags);
            allTags.addAll(otherTags);
            allTags.addAll(maleTags);
        } else { //其他
            countByGroup.put(3, otherTags.size());
            countByGroup.put(1, maleTags.size());
            countByGroup.put(2, femaleTags.size());
            allTags.addAll(otherTags);
            allTags.addAll(maleTags);
            allTags.addAll(femaleTags);
        }
    }

    /**
     * A null allTags gives 0, as in the other loops here.
     */
    public int countSelected() {
        int res = 0;
        for (int i = 0; allTags != null && i < allTags.size(); i++) {
            if (allTags.get(i).selected) {
                res += 1;
            }
        }
        return res;
    }

    /**
     * index follows allTags order and is not checked, so an out-of-range index or an unloaded list
     * throws.
     */
    public PreferenceTag getTag(int index) {
        return allTags.get(index);
    }

    public ArrayList<String> listSelectedNames() {
        return getSelectedNames();
    }

    /**
     * Collects the ids of selected tags as decimal strings, in allTags order; empty when nothing
     * is loaded.
     */
    public ArrayList<String> getSelectedNames() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; allTags != null && i < allTags.size(); i++) {
            if (allTags.get(i).selected) {
                names.add(allTags.get(i).getIdString());
            }
        }
        return names;
    }

    /**
     * Overwrites every tag's flag, so tags missing from the list become unselected and a null list
     * clears every selection.
     */
    public void updateSelection(List<Long> tags) {
        for (int i = 0; allTags != null && i < allTags.size(); i++) {
            boolean selection = containsId(tags, allTags.get(i).id);
            allTags.get(i).selected = selection;
        }
    }

    public final boolean containsId(List<Long> tags, long id) {
        // A null list counts as empty; contains boxes id to Long to compare with the elements.
        return tags != null ? tags.contains(id) : false;
    }

    /**
     * Throws when no tags have been loaded.
     */
    public int size() {
        return allTags.size();
    }

    /**
     * selected is changed in place by updateSelection; any tag stored by parseTags has sex 1, 2 or
     * 3.
     */
    public static class PreferenceTag {
        public boolean selected = false;
        public String name;
        public long id;
        public int sex;
        public String url;

        public PreferenceTag(String name, long id, int sex, String url) {
            this.name = name;
            this.id = id;
            this.sex = sex;
            this.url = url;
        }

        public String getIdString() {
            return String.valueOf(id);
        }
    }
}
