package listening;

public class ListenReadHost {
}
