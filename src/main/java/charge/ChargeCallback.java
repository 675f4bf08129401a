package charge;

// P3SKEL
public interface ChargeCallback {
}
