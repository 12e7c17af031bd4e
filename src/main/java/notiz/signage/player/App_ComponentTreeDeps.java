/*
 * An empty final class with no members, fields or methods.
 */
package notiz.signage.player;

public final class App_ComponentTreeDeps {
}
