package app.cache.naming;

/**
 * Gives the file name an image URI is stored under in a disk cache.
 */
public interface FileNameGenerator {

	String generate(String imageUri);
}
