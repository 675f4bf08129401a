package vip;

public class VipJumpHelper {
}
