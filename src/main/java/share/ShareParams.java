package share;

public class ShareParams {
}
