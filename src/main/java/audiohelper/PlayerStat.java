package audiohelper;

public class PlayerStat {
}
