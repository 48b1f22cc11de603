/*
 * Empty package-private root of the walk node chain that IntermediateWalkNode extends.
 */
package app.util.io;

abstract class BaseWalkNode {
}
