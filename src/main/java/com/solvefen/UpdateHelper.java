/*
 * An empty package-private class with no fields, methods or behavior.
 */
package com.solvefen;

class UpdateHelper {
}
