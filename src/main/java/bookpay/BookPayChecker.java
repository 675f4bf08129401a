package bookpay;

// P3SKEL
public class BookPayChecker {
}
