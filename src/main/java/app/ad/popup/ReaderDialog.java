package app.ad.popup;

// P10SKEL
public class ReaderDialog {
}
