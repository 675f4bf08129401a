package advert;

public class AdvManager {
}
