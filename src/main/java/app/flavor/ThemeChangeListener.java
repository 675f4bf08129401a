package app.flavor;

/**
 * The screen a flavour feature (the channel's skin support) reports to; the settings screen hands
 * itself over with FlavorFeature.setCallback. The features of this build report nothing through
 * it, so it declares no callback.
 */
public interface ThemeChangeListener {
}
