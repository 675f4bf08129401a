package textelement;

/**
 * One element of an element paragraph of the EPUB text model.
 */
public abstract class ParagraphElement {
}
