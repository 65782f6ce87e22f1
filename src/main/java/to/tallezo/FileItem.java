/*
 * Pairs a folder with its display name, which toString returns because the simple_list_item_1 rows
 * of ArrayAdapter show toString.
 */
package to.tallezo;

import java.io.File;

/**
 * One row of FileBrowserActivity: a folder and the name it is listed under.
 */
class FileItem {
    final String name;
    final File file;

    FileItem(String name,File file){
        this.name=name;
        this.file=file;
    }

    public String toString() {
        return name;
    }
}
