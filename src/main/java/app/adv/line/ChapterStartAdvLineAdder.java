package app.adv.line;

public class ChapterStartAdvLineAdder {
}
