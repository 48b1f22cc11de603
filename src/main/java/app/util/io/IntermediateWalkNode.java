/*
 * Empty package-private middle link, extending BaseWalkNode and extended by ConcreteWalkNode.
 */
package app.util.io;

abstract class IntermediateWalkNode extends BaseWalkNode {
}
