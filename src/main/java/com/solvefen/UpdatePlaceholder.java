/*
 * A package-private class with no members, so it carries no behavior.
 */
package com.solvefen;

class UpdatePlaceholder {
}
