package floatbase;

public interface FloatViewListener {
}
