package categoryitem;

public class AudioCategoryItem {
}
