package app.reading.shelf;

// P3SKEL
public class LoginListener {
}
