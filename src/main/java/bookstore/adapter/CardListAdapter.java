package bookstore.adapter;

public class CardListAdapter {
}
