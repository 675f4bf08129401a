package categoryitem;

public class BookCategoryItem {
}
