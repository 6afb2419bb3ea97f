/* Stand-in for the host framework (not the host itself): only what devIpDriver uses. */
package javax.baja.workbench.fieldeditor;

import javax.baja.workbench.BWbEditor;

/** An editor of one slot's value, named in that slot's fieldEditor facet. */
public abstract class BWbFieldEditor extends BWbEditor {}
