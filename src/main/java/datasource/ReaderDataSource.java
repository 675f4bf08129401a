package datasource;

// P3SKEL
public class ReaderDataSource {
}
