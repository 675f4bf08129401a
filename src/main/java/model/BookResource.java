package model;

// P3SKEL
public class BookResource {
}
