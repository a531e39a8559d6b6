/*
 * A single test deciding whether an arbitrary object is accepted.
 */
package com.rentarix.whapp.util;

public interface Predicate {
  public boolean evaluate(Object object);
}
