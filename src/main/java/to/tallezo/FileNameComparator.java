/*
 * Orders file items by name ignoring case, by lowercasing both names; e.g. "apple" sorts before
 * "Banana".
 */
package to.tallezo;

import java.util.Comparator;

class FileNameComparator implements Comparator<FileItem> {
    FileNameComparator(FileBrowserActivity activity) {
        this.activity = activity;
    }

    final FileBrowserActivity activity;

    public int compare(FileItem fileitem1, FileItem fileitem2) {
        return fileitem1.name.toLowerCase().compareTo(fileitem2.name.toLowerCase());
    }
}
