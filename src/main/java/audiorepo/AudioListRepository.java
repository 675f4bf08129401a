/*
 * Declares an empty public class with no fields or methods.
 */
package audiorepo;

public class AudioListRepository {
}
