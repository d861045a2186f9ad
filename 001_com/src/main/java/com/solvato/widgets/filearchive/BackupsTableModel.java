/*
 * Supplies a table of the file archive's backup files, read once at construction from
 * FileArchive.getBackupFiles. Each file is wrapped in a small holder that keeps it together with
 * its name and formatted date, and the row count equals the number of backups found. Cells come
 * straight from that list by model row: the date column gives last-modified milliseconds and the
 * filename column gives the file name. Header texts are localized messages loaded when the class
 * loads.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.preferences.SystemPreferences;

import java.awt.Component;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Table Model listing the backups of the FileArchive
 */
public class BackupsTableModel extends DefaultTableModel {

    /**
     * These are model column indices; getColumnCount reports only the first two, so the version
     * column is not shown.
     */
    public static final int COL_DATE = 0;
    public static final int COL_FILENAME = 1;
    public static final int COL_VERSION = 2;
    private UMJTable table;
    private int rowCount;
    private SystemPreferences preferences;
    private FileArchive fileArchive;
    private ArrayList<File> backupFiles = new ArrayList<File>();
    private ArrayList<Backup_DAO> backups = new ArrayList<Backup_DAO>();
    private static String filenameHeader;
    private static String dateHeader;
    private static String versionHeader;

    static {
        // The localized header texts are looked up once, when the class loads.
        SwingFactory_HC sf = SwingFactory_HC.getInstance();

        filenameHeader = sf.createMessageNew("filearchive/dialogs/dialog[@id='import_backup']/jlabel[@id='col_filename']");
        dateHeader = sf.createMessageNew("filearchive/dialogs/dialog[@id='import_backup']/jlabel[@id='col_date']");
        versionHeader = sf.createMessageNew("filearchive/dialogs/dialog[@id='import_backup']/jlabel[@id='col_version']");

    }

    public BackupsTableModel(UMJTable table, int rows) {

        this.table = table;
        // The rows argument is replaced by the number of backups once loadBackups runs.
        rowCount = rows;
        preferences = SystemPreferences.getInstance();
        fileArchive = FileArchive.getInstance();

        loadBackups();
    }

    private void loadBackups() {
        // Backups are read only here, so the model does not pick up files added later.
        Collections.addAll(backupFiles, FileArchive.getBackupFiles());

        rowCount = backupFiles.size();

        for (File file : backupFiles) {
            backups.add(new Backup_DAO(file));
        }
    }


    /**
     * Returns the backup file object or null, if there is no backup matching the given index.
     */
    public File getBackupFile(int row) {
        // A row at or past the end of the list gives null.
        if(backups != null && row < backups.size()) {
            return backups.get(row).getFile();
        }
        else return null;
    }

    public Object getValueAt(int row, int column) {

        int viewRow = row;

        if (table instanceof UMJTable) {
            viewRow = table.convertRowIndexToView(row);
        }

        // Rows are looked up by model index. The date column yields the file's last-modified time
        // in milliseconds, read from the file on each call rather than the formatted string.
        if (backups != null && row < backups.size()) {
            if (column == COL_DATE) {
                return backups.get(row).getLastModified();
            }
            else if (column == COL_FILENAME) {
                return backups.get(row).getFileName();
            }
            else if (column == COL_VERSION) {
                return ""; // the backup version is not displayed

            } else {
                // Any other column, and any row past the end, yields an empty string.
                return "";
            }
        } else return "";
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return 2;
    }

    /**
     * An unknown column index gets an empty name.
     */
    public String getColumnName(int column) {
        switch(column) {
            case COL_DATE: return dateHeader;
            case COL_FILENAME: return filenameHeader;
            case COL_VERSION: return versionHeader;

        }
        return "";
    }

    /**
     * for internal use only
     */
    private class Backup_DAO {

        /**
         * Each holder builds a short date-time format in the locale from the system preferences,
         * and formats the date only once, when the holder is created.
         */
        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, SystemPreferences.getInstance().getLocale());
        private File file;
        private String formattedDate;
        private String fileName;

        private Backup_DAO(File backupFile) {
            this.file = backupFile;
            fileName = backupFile.getName();
            formattedDate = dateFormat.format(backupFile.lastModified());
        }

        public String getFileName() {
            return fileName;
        }

        public String getFormattedDate() {
            return formattedDate;
        }

        public long getLastModified() {
            return file.lastModified();
        }

        public File getFile() {
            return file;
        }
    }

    /**
     * Wraps another renderer and changes only the alignment of the label it returns: the filename
     * column and unknown columns are aligned left and the date column is centered. The view column
     * is mapped to the model column first, so columns that are moved keep their alignment.
     */
    private class HeaderRenderer implements TableCellRenderer {

        private TableCellRenderer delegate;

        public HeaderRenderer(TableCellRenderer tableCellRenderer) {
            delegate = tableCellRenderer;
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component component = delegate.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);

            if (component instanceof JLabel) {
                JLabel label = (JLabel) component;
                int modelColumn = table.convertColumnIndexToModel(column);
                if (modelColumn == BackupsTableModel.COL_FILENAME) {
                    label.setHorizontalAlignment(JLabel.LEFT);
                } else if (modelColumn == BackupsTableModel.COL_DATE) {
                    label.setHorizontalAlignment(JLabel.CENTER);
                } else {
                    label.setHorizontalAlignment(JLabel.LEFT);
                }
            }

            return component;
        }
    }

}
