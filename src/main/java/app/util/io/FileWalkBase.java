/*
 * Public abstract subclass of FileWalkSupport that adds no members of its own.
 */
package app.util.io;

public abstract class FileWalkBase extends FileWalkSupport {
}
