package position;

public class ElementList {
}
