/*
 * Declares an empty public class in the VTK package, with no fields or methods.
 */
package VTK;

public class ExportTest {
}
