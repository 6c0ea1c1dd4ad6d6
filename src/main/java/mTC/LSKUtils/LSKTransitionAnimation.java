/*
 * Declares an empty class with no fields or methods.
 */
package mTC.LSKUtils;

public class LSKTransitionAnimation {
}
