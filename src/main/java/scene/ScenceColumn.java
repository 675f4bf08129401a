package scene;

import com.qq.reader.module.profile.ProfileMenuItem;

/**
 * An entry of the "me" page that the server adds (the personal menu): its title and icon, the
 * link it opens and its id (the server's menu score, in ProfileMenuItem's id). Its action is -1.
 */
public class ScenceColumn extends ProfileMenuItem {
    private final String url;
    private final String icon;

    public ScenceColumn(String id, String title, String url, String icon) {
        super(-1, title, 0);
        this.id = Integer.parseInt(id);
        this.url = url;
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
