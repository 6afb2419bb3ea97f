/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.workbench;

public class CannotSaveException extends Exception {}
