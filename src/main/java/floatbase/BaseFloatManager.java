package floatbase;

public class BaseFloatManager {
}
