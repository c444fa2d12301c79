package com.cyvalix.teletekpro.util;

/**
 * Wraps a value posted through LiveData so that it is handled only once, e.g. a navigation signal
 * or an error message that must not be replayed when an observer reattaches. The same wrapper as
 * the calculator's.
 */
public class Event<T> extends com.cyvalix.calculator.utils.Event<T> {

  public Event(T content) {
    super(content);
  }
}
