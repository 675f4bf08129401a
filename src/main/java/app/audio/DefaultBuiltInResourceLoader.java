package app.audio;

public class DefaultBuiltInResourceLoader {
}
