package buydialog;

public class BuyDialog {
}
