package scene;

import com.qq.reader.module.profile.ProfileMenuItem;

/**
 * An entry of the "me" page that the server adds (the personal menu): its title and icon, the
 * link it opens and its id. Its action is -1.
 */
public class ScenceColumn extends ProfileMenuItem {
    private final String id;
    private final String url;
    private final String icon;

    public ScenceColumn(String id, String title, String url, String icon) {
        super(-1, title, 0);
        this.id = id;
        this.url = url;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
