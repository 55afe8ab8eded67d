/*
 * Declares a class with no members of its own.
 */
package Investigation;

public class InvestigationSettingsVectors
{
}
