package audiorepo;

// P3SKEL
public class AudioListRepository {
}
