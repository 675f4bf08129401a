package adhandler;

// P10SKEL
public interface RewardVideoHandler {
}
