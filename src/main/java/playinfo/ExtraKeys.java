package playinfo;

public class ExtraKeys {
}
