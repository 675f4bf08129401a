package v9;

public class ChapterBatchCache {
}
