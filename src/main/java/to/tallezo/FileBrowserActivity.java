/*
 * Shows one folder at a time. show replaces the list with the parent entry and the subfolders, and
 * the row and button listeners read directory and adapter to move to another folder or to return
 * this one.
 */
package to.tallezo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * Folder picker: lists the parent and the folders of the folder it shows; a tap opens one, and
 * the button returns the folder shown in the extra "directory".
 */
public class FileBrowserActivity extends Activity {
    static final String EXTRA_DIRECTORY="directory";
    File directory;
    ArrayAdapter<FileItem> adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);
        adapter=new ArrayAdapter<FileItem>(this,android.R.layout.simple_list_item_1);
        ListView list=(ListView)findViewById(R.id.file_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new FileItemClickListener(this));
        findViewById(R.id.button_select).setOnClickListener(new FolderSelectClickListener(this));
        show(new File(getIntent().getStringExtra(EXTRA_DIRECTORY)));
    }

    void show(File dir) {
        // Set first, so the select button always returns the folder being listed.
        directory=dir;
        setTitle(dir.getPath());
        adapter.clear();
        // No ".." row at a filesystem root, where getParentFile is null.
        if(dir.getParentFile()!=null){
            adapter.add(new FileItem("..",dir.getParentFile()));
        }
        File[] files=dir.listFiles();
        // listFiles gives null for an unreadable path or one that is not a folder, and the list
        // then holds only ".."; plain files are left out.
        if(files!=null){
            for(File file:files){
                if(file.isDirectory()){
                    adapter.add(new FileItem(file.getName(),file));
                }
            }
        }
        adapter.sort(new FileNameComparator(this));
    }
}
