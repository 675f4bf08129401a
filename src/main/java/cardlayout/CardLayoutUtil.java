package cardlayout;

public class CardLayoutUtil {
}
