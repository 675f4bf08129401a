package cg;

public class SingleBookItem {
}
