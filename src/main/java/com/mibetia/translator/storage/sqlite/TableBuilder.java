/*
 * Builds a CREATE TABLE statement from column definitions and foreign keys added in order.
 * addColumnDef and addForeignKey return the new ColumnDef or ForeignKey so callers chain setters
 * or add columns on it, and toString reads them only when called, so changes made after adding
 * still count. The output lists the columns, then one composite PRIMARY KEY clause, then each
 * foreign key, closed by ");".
 */
package com.mibetia.translator.storage.sqlite;

import java.util.ArrayList;
import java.util.List;

public class TableBuilder {

    public enum DATA_TYPE
    {
        INTEGER,
        TEXT
    }

    private final String mName;

    private final List<ColumnDef> mColumnDefs;

    private final List<ForeignKey> mForeignKeys;

    public TableBuilder(String name) {
        this.mName = name;
        this.mColumnDefs = new ArrayList<ColumnDef>();
        this.mForeignKeys = new ArrayList<ForeignKey>();
    }

    /**
     * Only the constant's name is used, so constants from any enum can name columns; the type is
     * written as its name, INTEGER or TEXT.
     */
    public ColumnDef addColumnDef(Enum column
            , DATA_TYPE type) {
        ColumnDef cd = new ColumnDef(column.name(), type.name());
        mColumnDefs.add(cd);
        return cd;
    }

    public ForeignKey addForeignKey(String referenceTable) {
        ForeignKey fk = new ForeignKey(referenceTable);
        mForeignKeys.add(fk);
        return fk;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(55);
        sb.append("CREATE TABLE "+mName+"(");
        boolean sep = false;
        // non-autoincrement primary key columns go into a separate PRIMARY KEY constraint
        List<ColumnDef> columnPKs = new ArrayList<ColumnDef>();
        for (ColumnDef cd : mColumnDefs){
            if (sep) {
                sb.append(", ");
            }
            // An autoincrement column gets PRIMARY KEY inline whether or not setPrimaryKey was
            // called, since SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY column.
            sb.append(cd.getColumn()).append(" ")
                    .append(cd.getType())
                    .append(cd.isNotNull()?" NOT NULL":"")
                    .append(cd.isAutoIncrement()?" PRIMARY KEY AUTOINCREMENT":"");
            if (!sep) {
                sep = true;
            }

            if (cd.isPrimaryKey() && !cd.isAutoIncrement())
                columnPKs.add(cd);
        }

        // Primary-key columns A INTEGER and B TEXT without autoincrement give "CREATE TABLE T(A
        // INTEGER, B TEXT, PRIMARY KEY (A, B));".
        if (!columnPKs.isEmpty()){
            sb.append(", PRIMARY KEY (");
            sep = false;
            for (ColumnDef cd : columnPKs) {
                if (sep) {
                    sb.append(", ");
                }
                sb.append(cd.getColumn());
                if (!sep) {
                    sep = true;
                }
            }
            sb.append(')');
        }

        // Each ForeignKey string starts with its own comma, so it can follow the last column or
        // the key clause directly.
        if (!mForeignKeys.isEmpty()){
            for (ForeignKey fk : mForeignKeys) {
                sb.append(fk.toString());
            }
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Flags start false and only their setters turn them on; none can be cleared.
     */
    public class ColumnDef{

        private final String mColumn;

        private final String mType;

        private boolean mNotNull;

        private boolean mAutoIncrement;

        private boolean mPrimaryKey;


        public ColumnDef(String column, String type) {
            this.mColumn = column;
            this.mType = type;
        }

        public String getColumn() {
            return mColumn;
        }

        public String getType() {
            return mType;
        }

        public boolean isNotNull() {
            return mNotNull;
        }

        public boolean isAutoIncrement() {
            return mAutoIncrement;
        }

        public boolean isPrimaryKey() {
            return mPrimaryKey;
        }

        public ColumnDef setNotNull() {
            this.mNotNull = true;
            return this;
        }

        public ColumnDef setAutoIncrement() {
            this.mAutoIncrement = true;
            return this;
        }

        public ColumnDef setPrimaryKey() {
            this.mPrimaryKey = true;
            return this;
        }
    }

    /**
     * Being an inner class, it is created through addForeignKey on a TableBuilder; addColumn lists
     * the local columns and addReferenceColumn the referenced ones, paired by position.
     */
    public class ForeignKey extends ColumnListBuilder {

        private final String mReferenceTable;

        private final List<String> mReferenceColumns;

        public ForeignKey(String referenceTable) {
            this.mReferenceTable = referenceTable;
            this.mReferenceColumns = new ArrayList<String>();
        }

        public void addReferenceColumn(Enum column) {
            mReferenceColumns.add(column.name());
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(31);
            // Local column A referencing column B of table L gives ", FOREIGN KEY (A) REFERENCES L
            // (B)".
            sb.append(", FOREIGN KEY (");
            buildColumnList(sb, mColumns);
            sb.append(") REFERENCES ");
            sb.append(mReferenceTable);
            sb.append(" (");
            buildColumnList(sb, mReferenceColumns);
            sb.append(')');

            return sb.toString();
        }
    }
}
