package fp;

public class DataSourceStats {
}
