package mvp;

public class MvpPresenter {
}
