package categoryitem;

public class FullSpanItem {
}
