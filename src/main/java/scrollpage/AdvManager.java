package scrollpage;

/** The scroll reading view as the host its page containers and page views are given. */
public interface AdvManager {
}
