package constant;

public class AudioConstants {
}
