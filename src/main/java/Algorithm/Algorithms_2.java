/*
 * Declares an empty public class; it holds no fields or methods.
 */
package Algorithm;

public class Algorithms_2 {
}
