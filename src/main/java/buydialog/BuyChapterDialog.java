package buydialog;

public class BuyChapterDialog {
}
