package com.cyvalix.calculator.utils;

import androidx.annotation.Nullable;

/**
 * Wraps a value posted through LiveData so that it is handled only once, e.g. an error message or
 * a navigation signal that must not be replayed when an observer reattaches.
 */
public class Event<T> {
  private final T content;

  private boolean hasBeenHandled = false;

  public Event(T content) {
    this.content = content;
  }

  /**
   * Returns the content and marks it handled, or null if it was already handled.
   */
  @Nullable
  public T getContentIfNotHandled() {
    if (hasBeenHandled) {
      return null;
    }
    hasBeenHandled = true;
    return content;
  }

  /**
   * Returns the content, even if it was already handled.
   */
  public T peekContent() {
    return content;
  }
}
