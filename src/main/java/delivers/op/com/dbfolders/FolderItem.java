/*
 * Declares a public class with no fields or methods of its own.
 */
package delivers.op.com.dbfolders;

public class FolderItem {
}
