package app.audiobook;

public class FeaturedBookItem {
}
