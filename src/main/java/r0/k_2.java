package r0;

public interface k_2<T> {
}
