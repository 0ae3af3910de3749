// Stand-in for the support library's task stack builder, which the editor names in its shortened
// form and no registry serves under that name. The editor only passes it on.
package android.support.v4.app;

public class am {
}
