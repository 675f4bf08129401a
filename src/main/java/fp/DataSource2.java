package fp;

public class DataSource2 {
}
