package bookinfo;

public class CpInfo {
}
