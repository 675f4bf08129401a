package prefs;

// P10SKEL
public class AdPreferences {
}
