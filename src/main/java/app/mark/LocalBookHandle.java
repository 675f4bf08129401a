package app.mark;

public class LocalBookHandle {
}
