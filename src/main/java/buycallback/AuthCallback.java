package buycallback;

public interface AuthCallback {
}
