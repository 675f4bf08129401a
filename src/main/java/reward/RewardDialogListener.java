package reward;

// P3SKEL
public interface RewardDialogListener {
}
