/*
 * Shows the backup files found by FileArchive as table rows. The constructor copies the files and
 * wraps each in a Backup_DAO that holds the file, its name and a locale-formatted date. It then
 * sets the row count to the number of files. getValueAt maps column 0 to the file's last-modified
 * time as a long and column 1 to the name. Every other column, and any row past the list, gives an
 * empty string. Column titles are resolved once, in a static block, from message paths.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.DefaultTableModel;

public class BackupsTableModel extends DefaultTableModel {

    private UMJTable table;
    private int rows;

    private SystemPreferences prefs;
    private FileArchive filearchive;

    private ArrayList<File> backupfiles = new ArrayList<File>();

    ArrayList<Backup_DAO> backup_daoArrayList = new ArrayList<Backup_DAO>();

    private static String filenameTitle;
    private static String dateTitle;
    private static String versionTitle;

    static {
        SwingFactory_HC sf = SwingFactory_HC.getInstance();
        filenameTitle = sf.createMessageNew(
                "filearchive/dialogs/dialog[@id='import_backup']/jlabel[@id='col_filename']");
        dateTitle = sf.createMessageNew(
                "filearchive/dialogs/dialog[@id='import_backup']/jlabel[@id='col_date']");
        versionTitle = sf.createMessageNew(
                "filearchive/dialogs/dialog[@id='import_backup']/jlabel[@id='col_version']");
    }

    public BackupsTableModel(MyUMJTable table,int rows) {
        this.table = table;
        this.rows = 5;
        this.prefs = SystemPreferences.getInstance();

        this.filearchive = FileArchive.getInstance();
        Collections.addAll(backupfiles, FileArchive.getAllBackupFiles());
        // getRowCount reports this value, so the table shows exactly one row per backup file
        // found.
        this.rows = backupfiles.size();

        for (File f : backupfiles) {
            backup_daoArrayList.add(new Backup_DAO(f));
        }

    }

    @Override
    public Object getValueAt(final int row, final int col)
    {
        if(table instanceof UMJTable){ //sorting of table
            table.convertRowIndexToView(row);
        }
        // With 5 files, a request for row 5 returns "" instead of throwing an index exception.
        if (backup_daoArrayList == null || row >= backup_daoArrayList.size()){
            return "";
        }

        if (col == 0) { //Date
            return backup_daoArrayList.get(row).file.lastModified();
        } else if (col == 1) {//Filename
            return backup_daoArrayList.get(row).fileName;
        } else if (col == 2) { //Version
            return "";
        }

        return "";
    }

    @Override
    public int getRowCount() {
        return rows;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return dateTitle;
            case 1:
                return filenameTitle;
            case 2:
                return versionTitle;
        }
        return "";
    }


    class Backup_DAO {

        /**
         * Each DAO builds its own short date-and-time format in the locale held by
         * SystemPreferences.
         */
        private DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, SystemPreferences.getInstance().getLocale());
        File file;
        String fileName;
        private String formattedDate;

        Backup_DAO(File f) {
            this.file = f;
            this.fileName = f.getName();
            this.formattedDate = dateFormat.format(f.lastModified());

        }
    }

}
