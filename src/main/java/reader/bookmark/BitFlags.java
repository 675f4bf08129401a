package reader.bookmark;

public class BitFlags {

    /**
     * Returns whether the lowest bit of the flags is set.
     *
     * @param flags
     * @return
     */
    public static boolean hasFlag(int flags) {
       // Only bit 0 is tested; e.g. flags 3 gives true and flags 2 gives false.
       return (flags & 1) > 0;
    }
}
