package pagehost;

public interface PageHost {
}
