/*
 * Empty package-private bottom of the walk node chain, below IntermediateWalkNode and
 * BaseWalkNode.
 */
package app.util.io;

abstract class ConcreteWalkNode extends IntermediateWalkNode {
}
