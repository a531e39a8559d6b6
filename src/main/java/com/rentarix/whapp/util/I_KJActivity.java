/*
 * Declares an empty interface with no methods in this package.
 */
package com.rentarix.whapp.util;

public interface I_KJActivity {
}
