package util;

// P10SKEL
public class AdContentProvider {
}
