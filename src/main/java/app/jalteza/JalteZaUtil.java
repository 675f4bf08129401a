package app.jalteza;

public class JalteZaUtil {
}
