package advload;

public interface AdvLoader {
    public interface Callback {
    }
}
