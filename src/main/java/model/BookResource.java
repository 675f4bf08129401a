package model;

public class BookResource {
}
