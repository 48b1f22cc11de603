package app.util.io;

/**
 * Empty level of the walk hierarchy between the concrete nodes and FileWalkBase.
 */
abstract class FileWalkSupport extends ConcreteWalkNode {
}
