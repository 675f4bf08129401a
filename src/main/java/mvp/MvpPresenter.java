package mvp;

/**
 * The presenter an MVP page creates for itself.
 */
public interface MvpPresenter {
}
