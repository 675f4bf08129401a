package localtts;

public class LocalTtsController {
}
