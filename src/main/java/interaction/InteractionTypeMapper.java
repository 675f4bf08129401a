/*
 * Maps an ad's interaction type code, the action taken after a click, to the name used in reports;
 * the four constants are the codes handled, and any other value reports as "unknown".
 */
package interaction;

/**
 * 穿山甲广告交互类型（点击后的行为）转上报用的名称
 */
public class InteractionTypeMapper {
    public static final int TYPE_BROWSER = 2;
    public static final int TYPE_LANDING_PAGE = 3;
    public static final int TYPE_DOWNLOAD = 4;
    public static final int TYPE_DIAL = 5;

    public static String getInteractionName(int interactionType) {
        switch (interactionType) {
            case TYPE_BROWSER:
                return "browser";
            case TYPE_LANDING_PAGE:
                return "landing_page";
            case TYPE_DOWNLOAD:
                return "download";
            case TYPE_DIAL:
                return "dial";
            default:
                return "unknown";
        }
    }
}
