package ripple;

public class RippleColors {
}
