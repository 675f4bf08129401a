package chunk;

public class ReadChunk {
}
