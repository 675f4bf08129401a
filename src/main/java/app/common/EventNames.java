package app.common;

public class EventNames {
}
