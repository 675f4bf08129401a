package bookcore;

public class EpubBookCore {
}
