package fp;

public class DataSourceFactory {
}
