/*
 * Declares an empty interface; implementers take on no methods or constants.
 */
package com.widget.numberprogressbar;

public interface ProgressMarker {
}
