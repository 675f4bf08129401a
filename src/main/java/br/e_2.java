package br;

public interface e_2<T> {
}
