package callback;

public interface AudioListCallback {
}
