package localtts;

public class PdfTtsController {
}
