// Stand-in for SQLCipher for Android (net.sqlcipher): the cursor type its queries return.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
