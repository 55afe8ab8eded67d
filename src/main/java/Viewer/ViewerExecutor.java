/*
 * Declares an empty class with no fields, constructors or methods.
 */
package Viewer;

public class ViewerExecutor {

}
